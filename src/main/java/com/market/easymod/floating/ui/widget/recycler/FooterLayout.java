/*
 * Footer container whose width is always measured as exactly the size the parent offers, whatever
 * the incoming mode, so it spans the full row.
 */
package com.market.easymod.floating.ui.widget.recycler;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class FooterLayout extends LinearLayout {

   public FooterLayout(Context context) {
      super(context);
   }

   public FooterLayout(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   @Override
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      // Keeps the offered size but forces EXACTLY mode; an AT_MOST 1080 spec becomes EXACTLY 1080.
      widthMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY);
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
   }
}
