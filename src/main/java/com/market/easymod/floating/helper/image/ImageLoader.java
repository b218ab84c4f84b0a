package com.market.easymod.floating.helper.image;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Sets drawables on image views and tolerates a view that is not there yet.
 */
public class ImageLoader {

    /**
     * Shows the drawable in the view; a null drawable clears the image. A null view, as before
     * the window's initView, does nothing.
     */
    public static void load(Drawable drawable, ImageView imageView) {
        if (imageView == null) {
            return;
        }
        imageView.setImageDrawable(drawable);
    }
}
