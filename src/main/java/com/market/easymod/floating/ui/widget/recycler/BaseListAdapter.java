/*
 * Provides a generic RecyclerView adapter over a caller-supplied list: subclasses give a layout
 * per view type and build holders, while this class inflates the layout through VirtualFloating
 * and binds each position's item. The list is held by reference, so setItems shares the caller's
 * list, and the add, insert, remove and clear helpers change it without telling the view;
 * swapItems alone sends a notice. release drops the reference and, with clearOnRelease, also
 * empties the shared list.
 */
package com.market.easymod.floating.ui.widget.recycler;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.market.easymod.floating.VirtualFloating;

import java.util.Collections;
import java.util.List;

public abstract class BaseListAdapter<T> extends RecyclerView.Adapter {
   protected static final int MAX_COUNT = 99999;

   protected List<T> items;
   /**
    * -1 means no row is selected; toggleSelected keeps this value.
    */
   protected int selectedPosition = -1;
   protected boolean selectable;
   /**
    * When true, release empties the list before dropping it, which also empties any list that was
    * shared through setItems.
    */
   protected boolean clearOnRelease = true;
   protected String labelStart;
   protected String labelEnd;

   public static void releaseAdapter(BaseListAdapter adapter) {
      if (adapter != null) {
         adapter.release();
      }
   }

   public abstract BaseViewHolder<T> buildViewHolder(View view, int viewType);

   protected View inflateView(Context context, int layout, ViewGroup vg) {
      return VirtualFloating.getInstance().inflateInParent(layout, vg);
   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return newViewHolder(parent, viewType);
   }

   public boolean canLoadMore() {
      return false;
   }

   public BaseListAdapter setLabels(String labelStart, String labelEnd) {
      this.labelStart = labelStart;
      this.labelEnd = labelEnd;
      return this;
   }

   public BaseListAdapter setItems(List<T> items) {
      this.items = items;
      return this;
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      // The cast is unchecked; it holds because every holder comes from newViewHolder, which
      // returns a BaseViewHolder.
      bindHolder((BaseViewHolder<T>) holder, position);
   }

   public void bindHolder(BaseViewHolder<T> holder, int position) {
      // Any exception from a bind, including one from an out-of-range position, is printed and
      // swallowed, so that row keeps whatever it showed before.
      try {
         holder.bind(getItemUnchecked(position), position);
      } catch (Exception ex) {
         ex.printStackTrace();
         try {
            throw new Exception(ex.getMessage());
         } catch (Exception ex2) {
            ex2.printStackTrace();
         }
      }
   }

   public void addItem(T item) {
      items.add(item);
   }

   public void insertItem(int pos, T item) {
      items.add(pos, item);
   }

   public void addAll(List<T> list) {
      items.addAll(list);
   }

   public boolean isEmpty() {
      return items.isEmpty();
   }

   public abstract int getLayoutRes(int viewType);

   public BaseViewHolder<T> newViewHolder(ViewGroup parent, int viewType) {
      Context context = parent.getContext();
      int layout = getLayoutRes(viewType);
      return buildViewHolder(inflateView(context, layout, parent), viewType);
   }

   public BaseListAdapter setClearOnRelease(boolean val) {
      this.clearOnRelease = val;
      return this;
   }

   public void setSelectable(boolean selectable) {
      this.selectable = selectable;
   }

   public void swapItems(int fromPosition, int toPosition) {
      Collections.swap(items, fromPosition, toPosition);
      notifyItemMoved(fromPosition, toPosition);
   }

   public void removeItem(int position) {
      // Positions past the end are ignored, and no change notice is sent in either case.
      if (!items.isEmpty() && position <= items.size() - 1) {
         items.remove(position);
      }
   }

   public T getItem(int position) {
      // Returns null for an empty list or for a position past the end.
      if (items.isEmpty() || position > items.size() - 1) {
         return null;
      }
      return items.get(position);
   }

   public void clearItems() {
      items.clear();
   }

   @Override
   public int getItemCount() {
      // A null list, as after release, reads as zero rows.
      return items == null ? 0 : items.size();
   }

   protected T getItemUnchecked(int position) {
      // There is no bounds check here; an invalid position throws, and bindHolder catches it.
      return items.get(position);
   }

   public List<T> getItems() {
      return items;
   }

   public void release() {
      if (items != null) {
         if (clearOnRelease) {
            items.clear();
         }
         items = null;
      }
   }

   public void toggleSelected(int newSelectedPosition) {
      // Both the old and the new row are redrawn; toggling the selected row clears it, so with row
      // 2 selected, toggling 2 gives -1 and toggling 5 gives 5.
      int prev = selectedPosition;
      notifyItemChanged(selectedPosition);
      selectedPosition = prev != newSelectedPosition ? newSelectedPosition : -1;
      notifyItemChanged(newSelectedPosition);
   }
}
