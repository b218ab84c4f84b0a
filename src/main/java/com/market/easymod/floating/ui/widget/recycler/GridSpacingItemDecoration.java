/*
 * Gives grid items only a left offset that grows with the column index, taken as adapter position
 * modulo spanCount; nothing is drawn. spanCount and spacing are fixed at construction and are not
 * read from the layout manager.
 */
package com.market.easymod.floating.ui.widget.recycler;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

	int spanCount;
	int spacing;

	public GridSpacingItemDecoration(int spanCount, int spacing) {
		this.spanCount = spanCount;
		this.spacing = spacing;
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		super.onDraw(c, parent, state);
	}

	/**
	 * 获取itemView的偏移量
	 */
	@Override
	public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {

	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		//总的最大宽度
		int width = parent.getMeasuredWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
		// Example: width 1000, spacing 10, spanCount 3 gives (1000 - 30) / 10 = 97, so as the adapter
		// position % spanCount runs 0 to 2 the left offsets are 0, 97 and 194.
		int childWidth = (width - spacing * spanCount) / (spanCount * 2 + 4);
		outRect.left = childWidth * (parent.getChildAdapterPosition(view) % spanCount);
		outRect.right = 0;
		outRect.top = 0;
		outRect.bottom = 0;
	}
}
