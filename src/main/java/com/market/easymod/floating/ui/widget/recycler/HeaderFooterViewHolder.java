/*
 * Holds a header or footer view for HeaderFooterAdapter, passing the view and owning adapter
 * straight to BaseViewHolder.
 */
package com.market.easymod.floating.ui.widget.recycler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 头部View 和 底部View
 */
public class HeaderFooterViewHolder extends BaseViewHolder {

	public HeaderFooterViewHolder(View itemView, RecyclerView.Adapter adapter) {
		super(itemView, adapter);
	}
}
