/*
 * Header container whose width is always measured as exactly the size the parent offers, whatever
 * the incoming mode, so it spans the full row.
 */
package com.market.easymod.floating.ui.widget.recycler;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class HeaderLayout extends LinearLayout {

   public HeaderLayout(Context context) {
      super(context);
   }

   public HeaderLayout(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   @Override
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      // Keeps the offered size but forces EXACTLY mode; an UNSPECIFIED or AT_MOST width of 720
      // becomes EXACTLY 720.
      widthMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY);
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
   }
}
