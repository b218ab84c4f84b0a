/*
 * Wraps an inner adapter with at most one header view before its items and one footer view after
 * them, and maps positions and view types between the two. Positions run header, then inner items
 * shifted by getHeaderCount, then footer; inner view types are raised by TYPE_CONTENT so they stay
 * apart from the header and footer types. Inner change notices reach this adapter's observers
 * through HeaderOffsetObserver with the same shift. The setters send no change notice, so a list
 * already on screen learns of a new header, footer or inner adapter only through a later notify
 * call.
 */
package com.market.easymod.floating.ui.widget.recycler;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * 头部和尾部的Adapter
 */
public class HeaderFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	//不同type的常量
	private static final int TYPE_HEADER = 0;
	private static final int TYPE_FOOTER = 1;
	/**
	 * Inner types are raised by this value, e.g. inner type 0 becomes 2 and type 3 becomes 5;
	 * onCreateViewHolder subtracts it again.
	 */
	private static final int TYPE_CONTENT = 2;

	private HeaderLayout header;
	private FooterLayout footer;
	private RecyclerView.Adapter innerAdapter; //自定义的adapter

	/**
	 * Checks whether the view holder uses staggered grid layout params.
	 *
	 * @return true, if the layout params are StaggeredGridLayoutManager params.
	 */
	private boolean hasStaggeredLayoutParams(RecyclerView.ViewHolder holder) {
		ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
		return lp != null && (lp instanceof StaggeredGridLayoutManager.LayoutParams);
	}

	/**
	 * @return header的数量为1，未设置返回0
	 */
	public int getHeaderCount() {
		// Header and footer are single views, so each count is 0 or 1.
		return header != null ? 1 : 0;
	}

	/**
	 * @return footer的数量为1，未设置返回0
	 */
	public int getFooterCount() {
		return footer != null ? 1 : 0;
	}

	/**
	 * @return innerAdapter的数量，0～N
	 */
	private int getInnerItemCount() {
		return innerAdapter != null ? innerAdapter.getItemCount() : 0;
	}

	/**
	 * @return true: 该positon是headerview
	 */
	public boolean isHeaderPosition(int position) {
		return getHeaderCount() != 0 && position < getHeaderCount();
	}

	/**
	 * @return true: 该positon是footerview
	 */
	public boolean isFooterPosition(int position) {
		// Any position at or past the end of the inner items is footer when a footer exists; e.g.
		// one header and 5 inner items make position 6 the footer.
		return getFooterCount() != 0 && position >= getHeaderCount() + getInnerItemCount();
	}

	/**
	 * @return 添加的头部和尾部,加上adapter的长度
	 */
	@Override
	public int getItemCount() {
		return getHeaderCount() + getInnerItemCount() + getFooterCount();
	}

	/**
	 * 根据不同的position，返回不同的type类型
	 * 设置header，返回type为0
	 * 设置footer,则返回type为1
	 * 自定义的adapter，返回type为自定义type+常量(2)
	 */
	@Override
	public int getItemViewType(int position) {
		if (position < getHeaderCount()) { //header
			return TYPE_HEADER;
		} else if (position >= getHeaderCount() + getInnerItemCount()) { //footer
			return TYPE_FOOTER;
		} else { //自定义的adapter,position需要减去header的数量,才是内部itemcount的数量
			// Reached only when getInnerItemCount is above 0, so innerAdapter is set here; e.g.
			// with one header, position 1 asks the inner adapter for position 0.
			return innerAdapter.getItemViewType(position - getHeaderCount()) + TYPE_CONTENT;
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		switch (viewType) {
			case TYPE_HEADER:
				return new HeaderFooterViewHolder(header, this);
			case TYPE_FOOTER:
				return new HeaderFooterViewHolder(footer, this);
			default:
				if (innerAdapter != null) {
					//根据adapter的 type类型，区分不同的ViewHolder，那么减去自定义的类型
					return innerAdapter.onCreateViewHolder(parent, viewType - TYPE_CONTENT);
				} else {
					// Without an inner adapter an empty View is wrapped, so this branch never
					// returns null.
					return new HeaderFooterViewHolder(new View(parent.getContext()), this);
				}
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		//根据position得到自定义adapter的itemType类型，头部和底部类型分别返回常量
		int itemType = getItemViewType(position);
		//减去header的数量,绑定数据
		int innerPosition = position - getHeaderCount();
		//排除头部和底部，其他的自定义的进行数据绑定
		if (itemType >= TYPE_CONTENT && innerAdapter != null) {
			// Header and footer holders are never bound; inner holders get the position minus the
			// header count.
			innerAdapter.onBindViewHolder(holder, innerPosition);
		}
	}

	@Override
	public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
		super.onViewAttachedToWindow(holder);
		//不是瀑布流的布局参数，直接return，不处理状态
		if (!hasStaggeredLayoutParams(holder)) return;
		// Uses the layout position, so header and footer span every column of a staggered grid.
		setFullSpan(holder, holder.getLayoutPosition());
	}

	@Override
	public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver adapterDataObserver) {
		// The shifting wrapper is added only if innerAdapter is already set when the observer
		// registers.
		if (innerAdapter != null)
			innerAdapter.registerAdapterDataObserver(new HeaderOffsetObserver(adapterDataObserver));
		super.registerAdapterDataObserver(adapterDataObserver);
	}


	@Override
	public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver adapterDataObserver) {
		if (innerAdapter != null)
			innerAdapter.unregisterAdapterDataObserver(new HeaderOffsetObserver(adapterDataObserver));
		super.unregisterAdapterDataObserver(adapterDataObserver);
	}

	/**
	 * Hands the inner adapter's notices on to an observer of this adapter, with positions moved past
	 * the header. Equal to any other one for the same observer, so unregistering finds it.
	 */
	private class HeaderOffsetObserver extends RecyclerView.AdapterDataObserver {
		private final RecyclerView.AdapterDataObserver observer;

		HeaderOffsetObserver(RecyclerView.AdapterDataObserver observer) {
			this.observer = observer;
		}

		@Override
		public void onChanged() {
			// A full change carries no positions, so it passes through unshifted.
			observer.onChanged();
		}

		@Override
		public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
			// E.g. with a header, an inner change at position 3 is reported at position 4.
			observer.onItemRangeChanged(positionStart + getHeaderCount(), itemCount, payload);
		}

		@Override
		public void onItemRangeInserted(int positionStart, int itemCount) {
			observer.onItemRangeInserted(positionStart + getHeaderCount(), itemCount);
		}

		@Override
		public void onItemRangeRemoved(int positionStart, int itemCount) {
			observer.onItemRangeRemoved(positionStart + getHeaderCount(), itemCount);
		}

		@Override
		public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
			observer.onItemRangeMoved(fromPosition + getHeaderCount(), toPosition + getHeaderCount(), itemCount);
		}

		@Override
		public boolean equals(Object o) {
			return o instanceof HeaderOffsetObserver && ((HeaderOffsetObserver) o).observer == observer;
		}

		@Override
		public int hashCode() {
			// Hashes the wrapped observer so equal wrappers share a hash, as equals requires.
			return observer.hashCode();
		}
	}

	protected void setFullSpan(RecyclerView.ViewHolder holder, int position) {
		//头部or底部,ViewHolder占满整行
		if (isHeaderPosition(position) || isFooterPosition(position)) {
			// The cast relies on onViewAttachedToWindow having checked for staggered params before
			// calling.
			StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams)
					holder.itemView.getLayoutParams();
			p.setFullSpan(true);
		}
	}

	/**
	 * 设置自定义的InnerAdapter
	 */
	public void setInnerAdapter(RecyclerView.Adapter adapter) {
		this.innerAdapter = adapter;
	}


	/**
	 * 设置正常的Headerview
	 */
	public void setHeader(HeaderLayout header) {
		this.header = header;
	}

	/**
	 * 设置Footview
	 */
	public void setFooter(FooterLayout footer) {
		this.footer = footer;
	}


	/**
	 * 移除positon
	 */
	public void removeItem(int position) {
		// Positions at or past getItemCount are ignored; an inner-item position only sends the
		// removal notice and leaves the inner adapter's data alone.
		if (position < getItemCount()) {
			if (isHeaderPosition(position)) {
				// The header's child views are removed before the reference is dropped.
				if (header != null)
					header.removeAllViews();
				header = null;
			} else if (isFooterPosition(position)) {
				if (footer != null)
					footer.removeAllViews();
				footer = null;
			}
			// A removed header or footer is already null here, so its count reads 0 when notifyItemRemoved runs.
			notifyItemRemoved(position);
		}
	}
}
