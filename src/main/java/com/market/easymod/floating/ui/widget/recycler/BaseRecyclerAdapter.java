/*
 * Base list adapter for BaseBean items; each item's view type is its getIndex() value. It gives a
 * FloatingState through an optional ConfigProvider delegate and keeps a Dismissable listener for
 * subclasses.
 */
package com.market.easymod.floating.ui.widget.recycler;

import com.market.easymod.floating.config.FloatingState;
import com.market.easymod.floating.fw.callback.ConfigProvider;
import com.market.easymod.floating.listener.lifecycle.Dismissable;
import com.market.easymod.virtual.bean.BaseBean;

/**
 * 适配器基类
 */
public abstract class BaseRecyclerAdapter extends BaseListAdapter<BaseBean> implements ConfigProvider {

	protected Dismissable listener;
	protected ConfigProvider delegate;

	@Override
	public int getItemViewType(int position) {
		return items.get(position).getIndex();
	}

	@Override
	public FloatingState provideConfig() {
		// Returns null until setDelegate has been given a non-null provider.
		if (delegate != null) return delegate.provideConfig();
		return null;
	}

	public void setListener(Dismissable listener) {
		this.listener = listener;
	}

	public void setDelegate(ConfigProvider delegate) {
		this.delegate = delegate;
	}
}
