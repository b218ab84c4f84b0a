/*
 * A LinearLayout that works as a single-choice group over its direct children. After inflation, a
 * click on a child selects it by its index. setSelectView marks only that child as selected. It
 * tells the listener only when the selection moves to a different child, passing the index as both
 * position and item.
 */
package com.market.easymod.floating.fw.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.market.easymod.floating.listener.OnItemClickListener;

public class SelectGroupLayout extends LinearLayout implements OnItemClickListener<Integer> {

    /**
     * The child last reported as selected; null until the first selection.
     */
    protected View selectedView;
    protected OnItemClickListener<Integer> itemClickListener;

    public SelectGroupLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public void onItemClick(View view, int position, Integer itemBean) {
        if (itemClickListener != null)
            itemClickListener.onItemClick(view, position, itemBean);
    }

    public boolean hasSelection() {
        return selectedView != null;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Click handlers are attached only to children present at inflation, and every one starts
        // deselected.
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            view.setSelected(false);
            final int position = i;
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectView(position);
                }
            });
        }
    }

    /**
     * Left empty so a call on the group changes neither the group's selected state nor, through
     * it, its children's; only setSelectView sets those.
     */
    @Override
    public void setSelected(boolean selected) {

    }

    public void setOnItemClickListener(OnItemClickListener<Integer> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setSelectView(int position) {

        // An index outside the children (for example -1) deselects every child, then returns at
        // the null check with selectedView unchanged.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setSelected(i == position);
        }

        View v = getChildAt(position);
        if (v == null) return;
        // Picking the current child again refreshes the states but fires no callback.
        if (v.equals(selectedView)) {
            return;
        }
        selectedView = v;
        onItemClick(selectedView, position, position);
    }
}
