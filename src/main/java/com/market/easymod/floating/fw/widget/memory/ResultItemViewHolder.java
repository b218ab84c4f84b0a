/*
 * Shows one search result row as a hex address and a value, and passes taps on its edit control,
 * with the bound item, to the listener. The holder keeps the last bound item, so a tap reports
 * whichever row it currently displays.
 */
package com.market.easymod.floating.fw.widget.memory;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.market.easymod.R;
import com.market.easymod.floating.ui.widget.recycler.BaseViewHolder;

public class ResultItemViewHolder extends BaseViewHolder<FloatingMemoryItem>{
   private TextView valueText;
   private TextView addressText;
   FloatingMemoryItem item;
   OnFloatingMemoryResultListener listener;
   boolean use32Bit;

   public ResultItemViewHolder(View view, RecyclerView.Adapter adapter) {
      super(view, adapter);

      valueText = findView(R.id.virtual_floating_memory_result_item_value);
      addressText = findView(R.id.virtual_floating_memory_result_item_addr_value);
      view.findViewById(R.id.virtual_floating_memory_result_item_edit).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // A tap before the first bind has no item and is ignored.
            if (item == null) return;

            if (listener != null) {
               listener.onEditItem(item);
            }
         }
      });
   }

   @Override
   public void bind(FloatingMemoryItem item, int position) {
      this.item = item;
      // In 32-bit mode the address is cast to int, keeping only its low 32 bits, so 0x100001234
      // shows as 1234; Integer.toHexString prints a negative int in its unsigned hex form, such as
      // f0000000.
      if (use32Bit) {
         // The hex is followed by a full-width colon.
         addressText.setText(String.format("0x%s：", Integer.toHexString((int) item.address)));
      } else {
         addressText.setText(String.format("0x%s：", Long.toHexString(item.address)));
      }
      valueText.setText(String.valueOf(item.content));
   }

   public void setListener(OnFloatingMemoryResultListener listener) {
      this.listener = listener;
   }

   public void setUse32Bit(boolean use32Bit) {
      this.use32Bit = use32Bit;
   }
}
