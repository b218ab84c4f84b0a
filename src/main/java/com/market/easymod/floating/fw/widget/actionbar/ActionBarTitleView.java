/*
 * Title text view drawn beneath the status bar. Its top padding is grown by the status bar height
 * once inflation ends, and its height is pinned to that padding plus its minimum height.
 */
package com.market.easymod.floating.fw.widget.actionbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.market.easymod.floating.helper.StatusBarUtil;

public class ActionBarTitleView extends TextView {

    public ActionBarTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Done once after inflation rather than in onMeasure, so the status bar height is added a
        // single time and not on every measure pass.
        setPadding(getPaddingLeft(),
                getPaddingTop() + StatusBarUtil.getStatusBarHeight(getContext()),
                getPaddingRight(),
                getPaddingBottom());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is ignored and replaced by an EXACTLY size. For example, 24px
        // of padding plus a 56px minimum gives 80px, and neither the text nor the bottom padding
        // can make it taller.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                getPaddingTop() + getMinimumHeight(), MeasureSpec.EXACTLY));
    }

}
