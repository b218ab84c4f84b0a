/*
 * Binds memory search results to rows built from one item layout, handing the current
 * address-width flag and the edit listener to each new view holder.
 */
package com.market.easymod.floating.fw.widget.memory;

import android.view.View;

import com.market.easymod.R;
import com.market.easymod.floating.ui.widget.recycler.BaseListAdapter;
import com.market.easymod.floating.ui.widget.recycler.BaseViewHolder;

public class FloatingMemoryResultAdapter extends BaseListAdapter<FloatingMemoryItem> {
   private OnFloatingMemoryResultListener listener;
   boolean use32Bit;

   @Override
   public BaseViewHolder<FloatingMemoryItem> buildViewHolder(View view, int viewType) {
      ResultItemViewHolder holder = new ResultItemViewHolder(view, this);
      // The flag is copied when the holder is built, so a later setUse32Bit reaches only holders
      // created afterwards.
      holder.setUse32Bit(use32Bit);
      holder.setListener(listener);
      return holder;
   }

   @Override
   public int getLayoutRes(int viewType) {
      return R.layout.virtual_em_memory_result_item;
   }

   public void setListener(OnFloatingMemoryResultListener listener) {
      this.listener = listener;
   }

   public void setUse32Bit(boolean use32Bit) {
      this.use32Bit = use32Bit;
   }
}
