package com.market.easymod.floating.helper;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.market.easymod.floating.VirtualFloating;

/**
 * All conversions except getDisplayMetrics2 and getRotation2 read the density from
 * VirtualFloating's resources, so VirtualFloating must be available first.
 */
public class DisplayUtils {
    /**
     * Adding 0.5 rounds to the nearest pixel: 10dp at density 2.75 is 27.5 + 0.5, which gives 28
     * px.
     */
    public static int dpToPx(float f) {
        return (int) ((f * VirtualFloating.getInstance().getResources().getDisplayMetrics().density) + 0.5f);
    }

    public static final DisplayMetrics getDisplayMetrics2(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService("window")).getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics;
    }

    public static int pxToDp(float f) {
        return (int) ((f / VirtualFloating.getInstance().getResources().getDisplayMetrics().density) + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return getDisplayMetrics2(context).widthPixels;
    }


    /**
     * Unlike dpToPx, the result is not rounded and keeps its fraction.
     */
    public static float spToPx(float f) {
        return (f * VirtualFloating.getInstance().getResources().getDisplayMetrics().scaledDensity);
    }

    public static int getRotation2(Context context) {
        return ((WindowManager) context.getSystemService("window")).getDefaultDisplay().getRotation();
    }

    public static float pxToSp(float f) {
        return (f / VirtualFloating.getInstance().getResources().getDisplayMetrics().scaledDensity);
    }
}
