/*
 * A LinearLayout that reaches under the status bar. On KitKat and later, it adds the bar height to
 * its top padding after inflation and to any exact height during measure. Its content stays below
 * the bar while its background fills the space behind it. The constructor gives it a fixed color
 * resource as its background.
 */
package com.market.easymod.floating.fw.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.market.easymod.R;
import com.market.easymod.floating.helper.StatusBarUtil;

public class StatusPaddingLayout extends LinearLayout {
    public StatusPaddingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.color.common_text_red);
    }

    public void reset() {
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            int statusBarHeight = StatusBarUtil.getStatusBarHeight(getContext());
            int left = getPaddingLeft();
            // This runs once, after inflation. For example, a top padding of 8 with a 24 px bar
            // becomes 32.
            int top = getPaddingTop() + statusBarHeight;
            int right = getPaddingRight();
            int bottom = getPaddingBottom();

            setPadding(left, top, right, bottom);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        // Only exact heights grow; for example, 48 becomes 72 with a 24 px bar. Other modes are
        // left alone, since the padding already makes room.
        if (MeasureSpec.EXACTLY == mode) {
            int height = MeasureSpec.getSize(heightMeasureSpec);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height + StatusBarUtil.getStatusBarHeight(getContext()), MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
