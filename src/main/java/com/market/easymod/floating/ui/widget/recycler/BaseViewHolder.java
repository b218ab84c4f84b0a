/*
 * Base RecyclerView holder that keeps its adapter and offers string lookups through the item
 * view's resources, plus a typed child-view lookup. bind does nothing here; subclasses override it
 * to fill their views.
 */
package com.market.easymod.floating.ui.widget.recycler;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder<T> extends RecyclerView.ViewHolder {
   protected RecyclerView.Adapter adapter;

   public BaseViewHolder(View itemView, RecyclerView.Adapter adapter) {
      super(itemView);

      this.adapter = adapter;
   }

   public void bind(T item, int position) {
   }

   public Context getContext() {
      return itemView.getContext();
   }

   protected Resources getResources() {
      return getContext().getResources();
   }

   protected String getString(int id, Object... args) {
      return getResources().getString(id, args);
   }

   protected String getText(int id) {
      return getResources().getString(id);
   }

   /**
    * Throws a NullPointerException when the id is not found under the item view, so a layout
    * mismatch fails at holder creation instead of returning null; the return type is an unchecked
    * cast.
    */
   protected <VT extends View> VT findView(int viewId) {
      if (itemView == null) {
         throw new NullPointerException("Fragment content view is null.");
      }
      View target = itemView.findViewById(viewId);
      if (target == null) {
         throw new NullPointerException("This resource id is invalid.");
      }
      return (VT) target;
   }
}
