/*
 * Draws divider drawables and reserves item offsets for a RecyclerView, choosing its path by
 * layout manager: GridLayoutManager, LinearLayoutManager by orientation, or
 * StaggeredGridLayoutManager, which gets offsets only. onDraw paints into the gaps that
 * getItemOffsets opens, so both read dividerWidth and dividerHeight and have to agree. When the
 * adapter is a HeaderFooterAdapter, its header and footer counts shift positions and decide
 * whether a gap follows the header or comes before the footer. Settings come only from setters and
 * are read on each layout and draw pass, so a change shows only after RecyclerView lays out or
 * redraws again.
 */
package com.market.easymod.floating.ui.widget.recycler;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

	private boolean excludeEdges; //是否排除边缘分隔线
	private Drawable horizontalDivider; //横向的分隔线图像
	private Drawable verticalDivider; //纵向的分隔线图像
	private int dividerWidth; //分隔线的宽度(px),此属性对于横向的分隔线无用
	private int dividerHeight; //分隔线的高度,此属性仅对于横向的分隔线有用
	private int insetStart; //横向分隔线相对于父控件的左起始偏移(px)
	private int insetEnd; //横向分隔线相对于父控件的右终点偏移(px)
	private boolean applyFirstItemOffset; // 应用顶部第一项偏移
	private int firstItemOffset; // 顶部第一项偏移距离
	/**
	 * Read only by the linear-list paths: getDrawRange and the LinearLayoutManager branch of
	 * getItemOffsets.
	 */
	private boolean dividerAfterHeader = true; // 在Header后添加间隔
	/**
	 * Read only in the horizontal LinearLayoutManager branch of getItemOffsets; drawing ignores
	 * it.
	 */
	private boolean dividerAfterLast = true; // 在最后一项添加间隔

	/**
	 * Counts the items in a grid's last row by walking back from the last adapter position to the
	 * nearest one whose span index is 0; e.g. spanCount 3 and 7 single-span items stop at position
	 * 6 and return 1. Any other layout manager, or a loop that never meets span index 0, yields 1.
	 */
	private int countLastRowItems(RecyclerView parent) {
		if (parent.getLayoutManager() instanceof GridLayoutManager) {
			GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
			GridLayoutManager.SpanSizeLookup spanSizeLookup = layoutManager.getSpanSizeLookup();
			int spanCount = layoutManager.getSpanCount();
			int itemCount = parent.getAdapter().getItemCount();
			for (int i = itemCount - 1; i >= 0; i--) {
				int spanIndex = spanSizeLookup.getSpanIndex(i, spanCount);
				if (spanIndex == 0) return itemCount - i;
			}
		}
		return 1;
	}

	//处理 Grid 默认布局的分隔线
	private void drawGridDividers(Canvas c, RecyclerView parent, int spanCount) {
		// GridLayoutManager extends LinearLayoutManager, so on the onDraw path this reads the
		// first visible adapter position.
		int firstVisiblePosition = -1;
		if (parent.getLayoutManager() instanceof LinearLayoutManager) {
			firstVisiblePosition = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
		}

		int offset = 0;
		RecyclerView.Adapter adapter = parent.getAdapter();
		if (adapter instanceof HeaderFooterAdapter) {
			HeaderFooterAdapter wrapperAdapter = (HeaderFooterAdapter) adapter;
			// Header and footer views are subtracted from the attached child count so rows are
			// counted over content children only.
			offset = wrapperAdapter.getFooterCount() + wrapperAdapter.getHeaderCount();
		}
		// With edges excluded and position 0 on screen, row 0 and column 0 are skipped by both
		// loops below.
		int startIndex = (excludeEdges && firstVisiblePosition == 0) ? 1 : 0;
		int childCount = parent.getChildCount() - offset; //真正的Item数量
		// Rounds up for a partial row: 7 children with spanCount 3 give 2 full rows plus 1, so
		// rowCount is 3.
		int rowCount = childCount / spanCount;
		if ((childCount % spanCount) != 0) {
			rowCount++;
		}
		//绘制横向的分隔线
		if (horizontalDivider != null) {
			int parentWidth = parent.getWidth();
			// Fills the top and bottom padding bands across the full width with the horizontal
			// drawable.
			if (!excludeEdges) { //绘制顶部、底部的分隔线
				int lastY = parent.getPaddingTop();
				horizontalDivider.setBounds(0, 0, parentWidth, lastY);
				horizontalDivider.draw(c);
				int firstY = parent.getHeight() - parent.getPaddingBottom(); //最后一行
				lastY = firstY + parent.getPaddingBottom();
				horizontalDivider.setBounds(0, firstY, parentWidth, lastY);
				horizontalDivider.draw(c);
			}
			for (int i = startIndex; i < rowCount; i++) {
				// The first child of row i is taken as child i * spanCount, which holds only while
				// every child takes one span and children are ordered row by row.
				View child = parent.getChildAt(i * spanCount);
				// getChildAt returns null past the last attached child, which ends the loop early
				// on a short page.
				if (child == null) break;
				RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
				//绘制头部的分隔线
				if (!(excludeEdges && i == 0)) {
					int bottom = child.getTop() - params.topMargin; //该view 顶部 - 外边距
					int top = bottom - dividerHeight;
					horizontalDivider.setBounds(0, top, parentWidth, top + dividerHeight);
					horizontalDivider.draw(c);
				}
				//绘制底部的分隔线
				if (!(excludeEdges && i == rowCount - 1)) {
					int firstY = child.getBottom() + params.bottomMargin; //该view 底部 + 外边距
					int lastY = firstY + dividerHeight;
					horizontalDivider.setBounds(0, firstY, parentWidth, lastY);
					horizontalDivider.draw(c);
				}
			}
		}
		//绘制纵向的分隔线
		if (verticalDivider != null) {
			int height = parent.getHeight();
			if (!excludeEdges) {
				int lastX = parent.getPaddingLeft();
				verticalDivider.setBounds(0, 0, lastX, height);
				verticalDivider.draw(c);

				int firstX = parent.getWidth() - parent.getPaddingRight(); //最后一列
				lastX = firstX + parent.getPaddingRight();
				verticalDivider.setBounds(firstX, 0, lastX, height);
				verticalDivider.draw(c);
			}
			// Column lines come from the first row's children and each spans the whole parent
			// height, so one pass over spanCount children covers every row.
			for (int i = startIndex; i < spanCount; i++) {
				View child = parent.getChildAt(i);
				if (child == null) break;
				RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
				//绘制最前面的分隔线
				if (!(excludeEdges && i == 0)) {
					int right = child.getLeft() - params.leftMargin; //该view左侧坐标 - 外边距
					int left = right - dividerWidth;
					verticalDivider.setBounds(left, 0, left + dividerWidth, height);
					verticalDivider.draw(c);
				}
				//绘制后面的分隔线
				if (!(excludeEdges && i == spanCount - 1)) {
					int firstX = child.getRight() + params.rightMargin; //该view 右侧坐标 + 外边距
					int lastX = firstX + dividerWidth;
					verticalDivider.setBounds(firstX, 0, lastX, height);
					verticalDivider.draw(c);
				}
			}
		}
	}

	//处理 LinearLayoutManager 默认为 vertical 的情况
	private void drawHorizontalDividers(Canvas c, RecyclerView parent, Drawable horizontalDivider) {
		// Each line is a dividerHeight-tall band under a child's bottom margin, matching the
		// bottom offset from getItemOffsets, and spans the padded width narrowed by the insets;
		// e.g. width 1080, no padding, insets 32 and 16 give x from 32 to 1064.
		if (horizontalDivider == null) return;
		//绘制区域的起始左边、终点右边
		int firstX = parent.getPaddingLeft() + insetStart;
		int lastX = parent.getWidth() - parent.getPaddingRight() - insetEnd;

		int[] range = getDrawRange(parent);
		int firstIndex = range[0];
		int lastIndex = range[1];

		for (int i = firstIndex; i < lastIndex; i++) {
			View child = parent.getChildAt(i);
			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			//该view 底部 + 外边距 ,即为向下偏移topMargin
			int firstY = child.getBottom() + params.bottomMargin;
			int lastY = firstY + dividerHeight; //该分隔线的高度
			horizontalDivider.setBounds(firstX, firstY, lastX, lastY);
			horizontalDivider.draw(c);
		}
	}

	//处理 LinearLayoutManager 默认为 horizontal 的情况
	private void drawVerticalDividers(Canvas c, RecyclerView parent, Drawable verticalDivider) {
		// Mirror of drawHorizontalDividers for horizontal lists: a dividerWidth-wide band right of
		// each child's right margin, spanning the padded height, with no insets.
		if (verticalDivider == null) return;
		int firstY = parent.getPaddingTop();
		int lastY = parent.getHeight() - parent.getPaddingBottom();
		int[] range = getDrawRange(parent);
		int firstIndex = range[0];
		int lastIndex = range[1];

		for (int i = firstIndex; i < lastIndex; i++) {
			View child = parent.getChildAt(i);
			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			//该view 右侧坐标 + 外边距 ,即为向右偏移Margin
			int firstX = child.getRight() + params.rightMargin;
			int lastX = firstX + dividerWidth; //线的宽度为 dividerWidth
			verticalDivider.setBounds(firstX, firstY, lastX, lastY);
			verticalDivider.draw(c);
		}
	}

	//返回范围绘图的起点&终点[startIndex,endIndex]
	private int[] getDrawRange(RecyclerView parent) {
		// Both indices are into the attached children, not adapter positions, and the callers
		// treat lastIndex as exclusive.
		int firstIndex = 0, lastIndex = parent.getChildCount(); //绘制的起始索引、结束索引
		int itemCount = parent.getLayoutManager().getItemCount(); //总的Item数量,包括Header/Footer/Content
		int firstVisiblePosition = -1;
		int lastVisiblePosition = -1;

		if (parent.getLayoutManager() instanceof LinearLayoutManager) {
			//可视项列表中第一项(包括头部Header)
			firstVisiblePosition = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
			//可视项列表中最后一项(包括底部Footer)
			lastVisiblePosition = ((LinearLayoutManager) parent.getLayoutManager()).findLastVisibleItemPosition();
		}

		RecyclerView.Adapter adapter = parent.getAdapter();
		if (adapter instanceof HeaderFooterAdapter) {
			HeaderFooterAdapter wrapperAdapter = (HeaderFooterAdapter) adapter;
			int footerCount = wrapperAdapter.getFooterCount();
			// With dividerAfterHeader off and position 0 on screen, drawing starts at child 1, so
			// no line follows the header.
			if (!dividerAfterHeader && firstVisiblePosition == 0) {
				//第一个Item在列表中,不绘制Header的分隔线
				firstIndex = 1;
			}
			// E.g. 10 attached children with one footer and the last position visible give range 0
			// to 9, so lines follow children 0 to 8 and none follows the footer.
			if (lastVisiblePosition == itemCount - 1) {
				//最后一个Item在列表中,不绘制Footer的分隔线
				lastIndex -= footerCount;
			}
		}
		return new int[]{firstIndex, lastIndex};
	}

	/**
	 * 对于vertical类型的布局必须设置高度
	 * 高度 = 横向分隔线的上、下高度的总和 = 除全屏宽度外,两分隔线的总体高度
	 */
	public void setDividerHeight(int dividerHeight) {
		// Used as the band height when drawing and as the top and bottom offset in getItemOffsets;
		// with 0, vertical lists get no gap and the band has no height.
		this.dividerHeight = dividerHeight;
	}

	/**
	 * 横向分隔线相对于父控件的起始偏移和终点偏移
	 */
	public void setHorizontalInset(int insetStart, int insetEnd) {
		// Only drawHorizontalDividers reads these; grid lines ignore them.
		this.insetStart = insetStart;
		this.insetEnd = insetEnd;
	}

	/**
	 * 绘制RecycView的分隔线
	 */
	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

		// The grid test has to come first: GridLayoutManager is a LinearLayoutManager, so testing
		// the linear case first would send grids down the list path. Other layout managers,
		// staggered grids included, get nothing drawn.
		if (layoutManager instanceof GridLayoutManager) {
			int spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
			drawGridDividers(c, parent, spanCount);
		} else if (layoutManager instanceof LinearLayoutManager) {
			// 是横向布局还是纵向布局
			int orientation = ((LinearLayoutManager) layoutManager).getOrientation();
			// A vertical list gets horizontal lines between items; a horizontal list gets vertical
			// lines between them.
			if (LinearLayoutManager.VERTICAL == orientation) {
				//纵向布局绘制横向的分隔线
				drawHorizontalDividers(c, parent, horizontalDivider);
			} else {
				drawVerticalDividers(c, parent, verticalDivider);
			}
		}
	}

	/**
	 * 为Item设置边距，给空白区域填充实体
	 */
	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
		// 如果是GridlayoutManager
		if (layoutManager instanceof GridLayoutManager) {
			GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
			// Every grid item starts with a full divider on all four sides; with excludeEdges on,
			// the sides touching the grid's outer edge are zeroed below.
			outRect.set(dividerWidth, dividerHeight, dividerWidth, dividerHeight);
			//是否排除边缘的分隔线
			if (excludeEdges) {
				if (view instanceof HeaderLayout) { //header的view
					outRect.left = 0; outRect.top = 0; outRect.right = 0;
					//保留 outRect.bottom
					return;
				} else if (view instanceof FooterLayout) { //footer的view
					outRect.left = 0; outRect.top = 0;
					outRect.bottom = 0;
				} else {
					int currentChildPosition = parent.getChildLayoutPosition(view);
					int itemCount = parent.getAdapter().getItemCount(); //总条数，包含头部和底部
					int childHeaderCount = 0;
					int childFooterCount = 0;
					if (parent.getAdapter() instanceof HeaderFooterAdapter) {
						HeaderFooterAdapter headerFooterAdapter = (HeaderFooterAdapter) parent.getAdapter();
						childHeaderCount = headerFooterAdapter.getHeaderCount();
						childFooterCount = headerFooterAdapter.getFooterCount();
					}
					// Positions are shifted past the header so the column and row math runs over
					// content only; e.g. with one header and spanCount 3, layout position 4
					// becomes 3, column 0, and loses its left offset.
					currentChildPosition = currentChildPosition - childHeaderCount;
					itemCount = itemCount - childHeaderCount;
					int spanCount = gridLayoutManager.getSpanCount();
					// 没有头部时，第一行不留顶部间隔
					if (childHeaderCount == 0) {
						//第一行
						if (currentChildPosition < spanCount) {
							outRect.top = 0;
						}
					}
					//第一列
					if (currentChildPosition % spanCount == 0) {
						outRect.left = 0;
					}
					//最后一列
					if ((currentChildPosition % spanCount) == (spanCount - 1)) {
						outRect.right = 0;
					}
					// 已经有footer了，不用处理最后一行
					if (childFooterCount != 0) {
						return;
					}

					//最后一行
					if (currentChildPosition >= ((itemCount - 1) / spanCount) * spanCount) {
						outRect.bottom = 0;
					}
				}
			}
		} else if (layoutManager instanceof LinearLayoutManager) {
			LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
			// itemCount from the layout manager is used for the footer test and itemSize from the
			// adapter for the last-item test.
			int itemCount = linearLayoutManager.getItemCount(); //总条数，包含头部和底部
			int currentChildPosition = parent.getChildLayoutPosition(view);
			int itemSize = parent.getAdapter().getItemCount();
			int childHeaderCount = 0;
			int childFooterCount = 0;
			if (parent.getAdapter() instanceof HeaderFooterAdapter) {
				HeaderFooterAdapter headerFooterAdapter = (HeaderFooterAdapter) parent.getAdapter();
				childHeaderCount = headerFooterAdapter.getHeaderCount();
				childFooterCount = headerFooterAdapter.getFooterCount();
			}

			// Zero offsets go to the header at position 0 only while dividerAfterHeader is off,
			// and to the footer in the last position.
			if ((!dividerAfterHeader && childHeaderCount > 0 && currentChildPosition == 0) ||
					(childFooterCount > 0 && currentChildPosition == itemCount - 1)) {
				// Header or Footer
				outRect.set(0, 0, 0, 0);
				return;
			}

			//垂直/水平
			if (LinearLayoutManager.VERTICAL == linearLayoutManager.getOrientation()) {
				// Vertical lists put the gap below each item; only the first item can also get a
				// top gap, firstItemOffset when positive, else dividerHeight. E.g. offset 24 and
				// height 8 give top 24, bottom 8.
				if (applyFirstItemOffset && currentChildPosition == 0) {
					int top = dividerHeight;
					if (firstItemOffset > 0) {
						top = firstItemOffset;
					}
					outRect.set(0, top, 0, dividerHeight);
				} else {
					outRect.set(0, 0, 0, dividerHeight);
				}
			} else {
				if (applyFirstItemOffset && currentChildPosition == 0) {
					int left = dividerWidth;
					if (firstItemOffset > 0) {
						left = firstItemOffset;
					}
					// When dividerAfterLast is off and the first item is also the last, it has no gap after it.
					outRect.set(left, 0, !dividerAfterLast && currentChildPosition == itemSize - 1 ? 0 : dividerWidth, 0);
				} else {
					// Horizontal lists put the gap on the right; with dividerAfterLast off, the
					// last adapter position gets none.
					if (!dividerAfterLast && currentChildPosition == itemSize - 1) {
						outRect.set(0, 0, 0, 0);
					} else {
						outRect.set(0, 0, dividerWidth, 0);
					}
				}
			}
		} else if (layoutManager instanceof StaggeredGridLayoutManager) {
			//所在列
			int column = 0;
			//列数
			int spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
			//view 的child的索引
			int currentChildPosition = parent.getChildAdapterPosition(view);
			column = currentChildPosition % spanCount;
			//设置每个itme的间距
			outRect.left = dividerWidth / 2;
			outRect.right = dividerWidth / 2;
			// Only the first spanCount adapter positions get a top gap; every item gets a bottom
			// gap.
			if (currentChildPosition < spanCount) {
				outRect.top = dividerHeight;
			}
			outRect.bottom = dividerHeight;
		}
	}

	/**
	 * 设置横向的分隔线对象
	 */
	public void setHorizontalDivider(Drawable horizontalDivider) {
		// Drawn only for grids and vertical lists.
		this.horizontalDivider = horizontalDivider;
	}

	/**
	 * 设置分隔线是否排除边缘
	 */
	public void setExcludeEdges(boolean excludeEdges) {
		// Only the grid drawing and grid offset paths read this flag.
		this.excludeEdges = excludeEdges;
	}

	/**
	 * 设置分隔线宽度
	 */
	public void setDividerWidth(int dividerWidth) {
		// Read by the grid and horizontal-list paths, and halved per side for staggered grids;
		// vertical lists ignore it.
		this.dividerWidth = dividerWidth;
	}

	/**
	 * 设置纵向的分隔线对象
	 */
	public void setVerticalDivider(Drawable verticalDivider) {
		// Drawn only for grids and horizontal lists.
		this.verticalDivider = verticalDivider;
	}

	/**
	 * 是否应用于第一项
	 */
	public void setApplyFirstItemOffset(boolean applyFirstItemOffset) {
		// Read only by the LinearLayoutManager branch of getItemOffsets, for adapter position 0.
		this.applyFirstItemOffset = applyFirstItemOffset;
	}

	/**
	 * 第一项顶部偏移距离，默认等于当前分隔距离
	 */
	public void setFirstItemOffset(int firstItemOffset) {
		// Ignored unless applyFirstItemOffset is on; a value of 0 or less falls back to the
		// divider size for the orientation.
		this.firstItemOffset = firstItemOffset;
	}

	/**
	 * 设置在Header后添加间隔
	 */
	public void setDividerAfterHeader(boolean dividerAfterHeader) {
		this.dividerAfterHeader = dividerAfterHeader;
	}

	/**
	 * 设置在最后一项添加间隔
	 */
	public void setDividerAfterLast(boolean dividerAfterLast) {
		this.dividerAfterLast = dividerAfterLast;
	}
}
