/*
 * An ImageView that can fix one measured side from the other using a ratio pair, and that catches
 * exceptions thrown while setting images or drawing. The ratio comes from XML attributes in the
 * two-argument constructor or from the setters. onMeasure applies it only when both parts are
 * positive. An exact width sets the height. Failing that, an exact height sets the width.
 * Otherwise the measure specs pass through unchanged.
 */
package com.market.easymod.floating.fw.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.market.easymod.floating.R;

@SuppressLint("NewApi")
public class RatioImageView extends ImageView {

    /**
     * -1 means no ratio. Any value of zero or below in either field turns the ratio off.
     */
    protected int ratio_x = -1;
    protected int ratio_y = -1;

    public RatioImageView(Context context) {
        super(context);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RatioImageView);
        // A missing attribute falls back to -1, so a layout that sets only one of the pair gets no
        // ratio.
        ratio_x = typedArray.getInt(R.styleable.RatioImageView_ratio_x, -1);
        ratio_y = typedArray.getInt(R.styleable.RatioImageView_ratio_y, -1);
        typedArray.recycle();
    }

    /**
     * Any exception from the superclass is caught and dropped, so callers never see it fail.
     */
    public void setImage(Bitmap bitmap, String path) {
        try {
            super.setImageBitmap(bitmap);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int image_width = MeasureSpec.getSize(widthMeasureSpec);
        int image_width_mode = MeasureSpec.getMode(widthMeasureSpec);
        int image_height = MeasureSpec.getSize(heightMeasureSpec);
        int image_height_mode = MeasureSpec.getMode(heightMeasureSpec);

        if (ratio_y > 0 && ratio_x > 0) {
            if (image_width_mode == MeasureSpec.EXACTLY) {
                // An exact width wins over an exact height. Integer division truncates: width 300
                // with ratio 16:9 gives height 300*9/16 = 168.
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(image_width * ratio_y / ratio_x, MeasureSpec.EXACTLY);
            } else if (image_height_mode == MeasureSpec.EXACTLY) {
                // For example, an exact height of 200 with ratio 4:3 gives width 200*4/3 = 266.
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(image_height * ratio_x / ratio_y, MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        try {
            super.setImageDrawable(drawable);
        } catch (Exception e) {
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        try {
            super.setImageURI(uri);
        } catch (Exception e) {
        }
    }

    /**
     * Neither setter requests a layout, so a new ratio only applies at the next measure pass.
     */
    public void setRatio_x(int ratio_x) {
        this.ratio_x = ratio_x;
    }

    public void setRatio_y(int ratio_y) {
        this.ratio_y = ratio_y;
    }
}
