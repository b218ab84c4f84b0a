/*
 * Text view that draws its top compound drawable as a fixed 24dp square, whatever the drawable's
 * own size. The left, right and bottom drawables keep the intrinsic bounds that the superclass
 * gives them.
 */
package com.market.easymod.floating.fw.widget.drawable;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.market.easymod.floating.helper.DisplayUtils;

public class IconTextView extends TextView {

    public IconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        super.setCompoundDrawables(left, top, right, bottom);
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(int left, int top, int right, int bottom) {
        super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        // Only a top drawable is resized. With no top drawable, the call behaves exactly like the
        // TextView version.
        if (top != null) {
            int size = DisplayUtils.dpToPx(24.0F);
            top.setBounds(0, 0, size, size);
            // setCompoundDrawables keeps each drawable's current bounds, so the 24dp square set
            // just above replaces the intrinsic bounds from the super call. For example, a 48px
            // icon is drawn at dpToPx(24) on both sides.
            setCompoundDrawables(left, top, right, bottom);
        }
    }

}
