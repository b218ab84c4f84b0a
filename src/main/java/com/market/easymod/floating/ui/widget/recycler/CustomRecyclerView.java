/*
 * Wraps any adapter given to setAdapter in a HeaderFooterAdapter, so header and footer views, held
 * in one lazily inflated HeaderLayout and one FooterLayout, surround the inner rows. Divider
 * settings pass straight to a DividerItemDecoration added in init, with dp values turned into
 * pixels first. A registered action, held only weakly, takes the place of the normal invalidate.
 * Headers and footers can be added before or after setAdapter, since the wrapper exists from
 * construction.
 */
package com.market.easymod.floating.ui.widget.recycler;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.market.easymod.R;

import java.lang.ref.WeakReference;

public class CustomRecyclerView extends RecyclerView {
   /**
    * Inflated on the first addFooterAt and reused for every later footer view.
    */
   private FooterLayout footerLayout;
   private HeaderLayout headerLayout;
   private HeaderFooterAdapter headerFooterAdapter;
   protected DividerItemDecoration dividerDecoration;
   private int dividerWidth;
   private int dividerHeight;
   private boolean swipeEnabled;
   /**
    * Held weakly so this view does not keep the action alive.
    */
   private WeakReference<OnCustomRecyclerViewAction> actionRef;

   public interface OnCustomRecyclerViewAction {
      void onAction();
   }

   public CustomRecyclerView(Context context) {
      super(context);
      init();
   }

   public CustomRecyclerView(Context context, AttributeSet attrs) {
      super(context, attrs);
      init();
   }

   public static int dpToPx(Context context, float dp) {
      float scale = context.getResources().getDisplayMetrics().density;
      // Rounds to the nearest pixel: 1.3dp at density 2.0 gives 2.6 + 0.5 = 3.1, which becomes 3,
      // and 1.2dp gives 2.9, which becomes 2.
      return (int) (dp * scale + 0.5f);
   }

   protected void init() {
      ((SimpleItemAnimator) getItemAnimator()).setSupportsChangeAnimations(false);
      // Created before any adapter exists, so headers and footers can be added at any time.
      headerFooterAdapter = new HeaderFooterAdapter();
      this.dividerDecoration = new DividerItemDecoration();
      // Added once here; after removeDivider the setters still update the detached decoration,
      // which then draws nothing.
      addItemDecoration(dividerDecoration);
   }

   public void removeDivider() {
      removeItemDecoration(dividerDecoration);
   }

   public void hideFooter() {
      if (footerLayout != null) {
         footerLayout.setVisibility(View.GONE);
      }
   }

   public void showFooter() {
      if (footerLayout != null) {
         footerLayout.setVisibility(View.VISIBLE);
      }
   }

   public void addHeaderAt(View view, int index) {
      if (this.headerLayout == null) {
         this.headerLayout = (HeaderLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_em_recycle_header, this, false);
         headerFooterAdapter.setHeader(headerLayout);
      }
      // The -1 passed by addHeader appends the view at the end, as ViewGroup.addView does with
      // that index.
      this.headerLayout.addView(view, index);
      // The whole wrapper is refreshed, not only the header row.
      headerFooterAdapter.notifyDataSetChanged();
   }

   public void addFooterAt(View view, int index) {
      if (this.footerLayout == null) {
         this.footerLayout = (FooterLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_em_recycle_footer, this, false);
         headerFooterAdapter.setFooter(footerLayout);
      }
      this.footerLayout.addView(view, index);
      headerFooterAdapter.notifyDataSetChanged();
   }

   public int getDividerHeight() {
      return this.dividerHeight;
   }

   public int getHeaderCount() {
      if (headerFooterAdapter != null) {
         return headerFooterAdapter.getHeaderCount();
      }
      return 0;
   }

   public int getItemCount() {
      // Reports the wrapping adapter's count, not the inner adapter's.
      if (headerFooterAdapter != null) {
         return headerFooterAdapter.getItemCount();
      }
      return 0;
   }

   // Lets a registered action take over invalidation
   @Override
   public void invalidate() {
      // Falls back to the normal invalidate when no action is set or the action has been
      // garbage-collected.
      if (this.actionRef == null || this.actionRef.get() == null) {
         super.invalidate();
      } else {
         this.actionRef.get().onAction();
      }
   }

   public void setDividerMargins(int start, int end) {
      if (this.dividerDecoration != null) {
         this.dividerDecoration.setHorizontalInset(start, end);
      }
   }

   public void removeItem(int position) {
      if (headerFooterAdapter != null) {
         headerFooterAdapter.removeItem(position);
      }
   }

   @Override
   protected void onLayout(boolean changed, int l, int t, int r, int b) {
      try {
         // Exceptions thrown during layout are printed and swallowed, so they do not leave this
         // method.
         super.onLayout(changed, l, t, r, b);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public void addHeader(View view) {
      addHeaderAt(view, -1);
   }

   public void addFooter(View view) {
      addFooterAt(view, -1);
   }

   public void removeHeader(View view) {
      if (headerLayout != null) {
         headerLayout.removeView(view);
         if (headerFooterAdapter != null) {
            headerFooterAdapter.notifyDataSetChanged();
         }
      }
   }

   public void removeFooter(View view) {
      if (footerLayout != null ) {
         footerLayout.removeView(view);
         if (headerFooterAdapter != null) {
            headerFooterAdapter.notifyDataSetChanged();
         }
      }
   }

   @Override
   public void setAdapter(RecyclerView.Adapter adapter) {
      // The wrapper, not the given adapter, is installed, so getAdapter returns the wrapper.
      headerFooterAdapter.setInnerAdapter(adapter);
      super.setAdapter(headerFooterAdapter);
      // The span lookup is set only if a GridLayoutManager is already attached when the adapter is
      // set.
      if (getLayoutManager() instanceof GridLayoutManager) {
         final GridLayoutManager gridManager = (GridLayoutManager) getLayoutManager();
         // Header and footer rows span the full width of the grid
         gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
               // With a span count of 3, header and footer positions take all 3 spans and other
               // rows take 1.
               return (CustomRecyclerView.this.headerFooterAdapter.isHeaderPosition(position) || CustomRecyclerView.this.headerFooterAdapter.isFooterPosition(position)) ? gridManager.getSpanCount() : 1;
            }
         });
      }
   }

   public void setDividerHeight(float height) {
      // Stored in pixels, so getDividerHeight returns pixels even when the height was given in dp.
      this.dividerHeight = dpToPx(getContext(), height);
      if (this.dividerDecoration != null) {
         this.dividerDecoration.setDividerHeight(dividerHeight);
      }
   }

   public void setDividerHeightPx(int height) {
      this.dividerHeight = height;
      if (this.dividerDecoration != null) {
         this.dividerDecoration.setDividerHeight(dividerHeight);
      }
   }

   public void setDividerWidth(float width) {
      // Only this dp setter updates dividerWidth; setDividerWidthPx passes its value to the
      // decoration alone.
      this.dividerWidth = dpToPx(getContext(), width);
      setDividerWidthPx(dividerWidth);
   }

   public void setDividerWidthPx(int width) {
      if (this.dividerDecoration != null) {
         this.dividerDecoration.setDividerWidth(width);
      }
   }

   public void setDrawCenter(boolean flag) {
      // setDrawCenter turns on edge exclusion in the decoration; setHasBottomLine controls a
      // divider after the last row and setHasTopLine one after the header.
      if (dividerDecoration != null) {
         dividerDecoration.setExcludeEdges(flag);
      }
   }

   public void setHasBottomLine(boolean flag) {
      if (dividerDecoration != null) {
         dividerDecoration.setDividerAfterLast(flag);
      }
   }

   public void setHasTopLine(boolean flag) {
      if (dividerDecoration != null) {
         dividerDecoration.setDividerAfterHeader(flag);
      }
   }

   public void setHorizontalDrawable(Drawable drawable) {
      if (this.dividerDecoration != null) {
         this.dividerDecoration.setHorizontalDivider(drawable);
      }
   }

   @Override
   public void setLayoutDirection(int layoutDirection) {
      super.setLayoutDirection(layoutDirection);
   }

   public void setOnCustomRecyclerViewAction(OnCustomRecyclerViewAction act) {
      // Each call replaces the previous action; passing null gives a reference whose get returns
      // null, which brings back normal invalidation.
      actionRef = new WeakReference<OnCustomRecyclerViewAction>(act);
   }

   public void setSwipeEnabled(boolean enabled) {
      swipeEnabled = enabled;
   }

   public void setVerticalDrawable(Drawable drawable) {
      if (dividerDecoration != null) {
         this.dividerDecoration.setVerticalDivider(drawable);
      }
   }
}
