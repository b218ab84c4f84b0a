/*
 * Builds rounded-rectangle paths in which each corner can be rounded or square, and uses them as
 * alpha masks to cut bitmaps through PorterDuff compositing. roundCorners draws the path in a fill
 * colour and then draws the source with the chosen transfer mode; circleCrop does the same with an
 * oval. Also centre-crops bitmaps to a target size and tints drawables.
 */
package com.market.easymod.floating.helper;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Corner modes are bit flags combined with |: 8 is top-left, 4 top-right, 2 bottom-left and 1
 * bottom-right. A set bit keeps that corner rounded, so 15 rounds all four and 12 (8|4) rounds
 * only the top two. CORNER_MODE_n is the combined mode of value n.
 */
public class RoundRectPathBuilder {
    public static final int CORNER_BOTTOM_RIGHT = 1;
    public static final int CORNER_BOTTOM_LEFT = 2;
    public static final int CORNER_MODE_3 = 3;
    public static final int CORNER_TOP_RIGHT = 4;
    public static final int CORNER_MODE_5 = 5;
    public static final int CORNER_MODE_6 = 6;
    public static final int CORNER_MODE_7 = 7;
    public static final int CORNER_TOP_LEFT = 8;
    public static final int CORNER_MODE_9 = 9;

    public static final int CORNER_MODE_10 = 10;
    public static final int CORNER_MODE_11 = 11;
    public static final int CORNER_MODE_12 = 12;
    public static final int CORNER_MODE_13 = 13;
    public static final int CORNER_MODE_14 = 14;
    public static final int CORNER_MODE_15 = 15;

    /**
     * 将指定图片切割为圆形
     */
    public static Bitmap circleCrop(Bitmap source) {
        // ARGB_8888 keeps an alpha channel, so pixels outside the oval can stay transparent.
        Bitmap target = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(target);
        Paint paint = new Paint();
        Rect dstRect = new Rect(0, 0, source.getWidth(), source.getHeight());
        RectF dstRectF = new RectF(dstRect);

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(Color.BLACK);
        canvas.drawOval(dstRectF, paint);
        // With SRC_IN the source is kept only where the oval was drawn; a non-square source gives
        // an ellipse, not a circle.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, dstRect, dstRect, paint);

        return target;
    }

    /**
     * 将指定图片圆角化，注意，圆角区域内 PorterDuff 模式为 SRC_IN
     */
    public static Bitmap roundCorners(Bitmap source, int radius, int cornerMode) {
        return roundCorners(source, radius, cornerMode, PorterDuff.Mode.SRC_IN);
    }

    public static Bitmap roundCorners(Bitmap source, int radius, int cornerMode, PorterDuff.Mode mode) {
        return roundCorners(source, radius, cornerMode, mode, Color.BLACK);
    }

    public static Bitmap roundCorners(Bitmap bitmap, int radius, int cornerMode, PorterDuff.Mode mode,
                                      int fillColor) {
        return roundCorners(bitmap, radius, cornerMode, mode, fillColor, -1);
    }

    public static Bitmap roundCorners(Bitmap source, int radius, int cornerMode, PorterDuff.Mode mode,
                                      int fillColor, int outSize) {
        int width = source.getWidth();
        int height = source.getHeight();
        Path path = createRoundRectPath(width, height, radius, cornerMode);

        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();

        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        // With SRC_IN the fill's alpha scales the result, so an opaque fill keeps source pixels at
        // full strength inside the path; the colour itself is not kept.
        paint.setColor(fillColor);
        canvas.drawPath(path, paint);

        paint.setXfermode(new PorterDuffXfermode(mode));
        canvas.drawBitmap(source, 0, 0, paint);

        return result;
    }

    /**
     * 创建一个 mode 指定的圆角矩形
     *
     * @param width    矩形长
     * @param height   矩形宽
     * @param radius   圆角半径
     * @param cornerMode 圆角模式
     * @return 生成的圆角矩形
     */
    public static Path createRoundRectPath(int width, int height, float radius, int cornerMode) {
        return createRoundRectPath(0, 0, width, height, radius, cornerMode);
    }

    public static Path createRoundRectPath(int left, int top, int right, int bottom, float rx, float ry, int mode) {
        Path path = new Path();
        RectF rect = new RectF(left, top, right, bottom);
        // All four corners are rounded first, then each corner whose bit is clear is squared off
        // by an rx by ry rectangle. All contours share the CCW direction so the default winding
        // fill unions them; an opposite direction would cut holes where they overlap.
        path.addRoundRect(rect, rx, ry, Path.Direction.CCW);

        // Example: mode 12 (8|4) on a 0,0 to 100,100 rect with radius 10 skips the first two ifs
        // and adds squares 0,90 to 10,100 and 90,90 to 100,100, squaring the bottom corners.
        if ((mode & CORNER_TOP_LEFT) == 0) {
            path.addRect(left, top, left + rx, top + ry, Path.Direction.CCW);
        }

        if ((mode & CORNER_TOP_RIGHT) == 0) {
            path.addRect(right - rx, top, right, top + ry, Path.Direction.CCW);
        }

        if ((mode & CORNER_BOTTOM_LEFT) == 0) {
            path.addRect(left, bottom - ry, left + rx, bottom, Path.Direction.CCW);
        }

        if ((mode & CORNER_BOTTOM_RIGHT) == 0) {
            path.addRect(right - rx, bottom - ry, right, bottom, Path.Direction.CCW);
        }

        return path;
    }

    public static Path createRoundRectPath(int left, int top, int right, int bottom, float radius, int cornerMode) {
        return createRoundRectPath(left, top, right, bottom, radius, radius, cornerMode);
    }

    public static Drawable tintDrawable(Drawable drawable, int color) {
        // The tint applies to the returned drawable, which may be a wrapper, so use the return
        // value.
        Drawable wrap = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(wrap, color);

        return wrap;
    }

    public static Drawable tintDrawable(Drawable drawable, ColorStateList colors) {
        Drawable wrap = DrawableCompat.wrap(drawable);
        DrawableCompat.setTintList(wrap, colors);

        return wrap;
    }

    public static Bitmap centerCrop(Bitmap source, int windowWidth, int windowHeight) {
        int bw = source.getWidth();
        int bh = source.getHeight();

        int startX, startY;
        int cropWidth, cropHeight;
        // Compares aspect ratios by cross-multiplying: when bh/bw exceeds windowHeight/windowWidth
        // the source is relatively taller, so the full width is kept and the height is cropped
        // around the centre. Example: a 1000x2000 source for a 500x500 window gives cropHeight
        // 1000 and startY 500.
        if (bh * windowWidth > bw * windowHeight) {
            cropWidth = bw;
            cropHeight = windowHeight * bw / windowWidth;
            startX = 0;
            startY = (bh - cropHeight) / 2;
        } else {
            // Here the source is relatively wider, so the full height is kept and the width is
            // cropped; windowWidth and windowHeight must be non-zero or the integer division
            // throws.
            cropWidth = windowWidth * bh / windowHeight;
            cropHeight = bh;
            startX = (bw - cropWidth) / 2;
            startY = 0;
        }

        Matrix matrix = new Matrix();
        // Scales the cropped region to the window size, so the 1000x1000 crop above becomes
        // 500x500; the filter flag smooths the scaling.
        matrix.setScale(windowWidth * 1.0f / cropWidth, windowHeight * 1.0f / cropHeight);

        return Bitmap.createBitmap(source, startX, startY, cropWidth, cropHeight, matrix, true);
    }
}
