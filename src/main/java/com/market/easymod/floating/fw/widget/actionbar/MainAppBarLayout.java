/*
 * Concrete header layout that uses its first child as the header, whose height sets the scroll
 * range. Its other overrides just pass through to the base class.
 */
package com.market.easymod.floating.fw.widget.actionbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MainAppBarLayout extends BaseHeaderLayout {

    public MainAppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View getHeaderLayout() {
        // At least one child must exist by the end of inflation, because the base onMeasure reads
        // this view's measured height.
        return this.getChildAt(0);
    }

    @Override
    public int getScrollHeight() {
        return super.getScrollHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
