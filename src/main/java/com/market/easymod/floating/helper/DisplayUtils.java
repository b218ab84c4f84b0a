/*
 * Converts between dp, sp and pixels, and reads the metrics, width and rotation of the default
 * display for a given context.
 */
package com.market.easymod.floating.helper;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.market.easymod.floating.VirtualFloating;

/**
 * All conversions except getDisplayMetrics and getRotation read the density from
 * VirtualFloating's resources, so VirtualFloating must be available first.
 */
public class DisplayUtils {
    public static int dpToPx(float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel for non-negative input: 10 dp
        // at density 2.75 is 27.5, plus 0.5 gives 28.
        return (int) ((dp * VirtualFloating.getInstance().getResources().getDisplayMetrics().density) + 0.5f);
    }

    public static final DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics;
    }

    public static int pxToDp(float px) {
        return (int) ((px / VirtualFloating.getInstance().getResources().getDisplayMetrics().density) + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }


    public static float spToPx(float sp) {
        // Uses scaledDensity, which includes the user's font scale, and returns an unrounded
        // float, unlike the dp conversions.
        return (sp * VirtualFloating.getInstance().getResources().getDisplayMetrics().scaledDensity);
    }

    public static int getRotation(Context context) {
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
    }

    public static float pxToSp(float px) {
        return (px / VirtualFloating.getInstance().getResources().getDisplayMetrics().scaledDensity);
    }
}
