/*
 * Abstract header base class. A subclass names its header child, whose measured height becomes the
 * scroll range from getScrollHeight. A subclass can also react to vertical scrolling by overriding
 * the hook that scrollTo fires.
 */
package com.market.easymod.floating.fw.widget.actionbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 基类，子类按需重写
 */
public abstract class BaseHeaderLayout extends LinearLayout {

    /**
     * Filled in onFinishInflate and read in every onMeasure, so getHeaderLayout must return a
     * non-null child.
     */
    protected View headerLayout = null;
    protected int headerHeight = 0;

    public BaseHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected abstract View getHeaderLayout();

    public int getScrollHeight() {
        return headerHeight;
    }

    /**
     * 监听垂直滚动
     */
    public void onVerticalScroll(int y) {

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        headerLayout = getHeaderLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 测量当前自身，使高度自适应
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((1 << 30) - 1, MeasureSpec.AT_MOST));
        // The largest AT_MOST size lets the children take their full natural height. The header
        // height is read after that pass, so getScrollHeight returns 0 until the first measure.
        headerHeight = headerLayout.getMeasuredHeight();
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
        // Called after the scroll has been applied, with the new y, so overrides see the offset
        // that is now in effect.
        onVerticalScroll(y);
    }

}
