/*
 * Decides whether the screen has a notch and how tall it is. hasNotch uses the platform cutout API
 * on Android P and later and, below P, picks a vendor probe from RomChecker. Each probe uses
 * reflection or a system feature flag and yields false on any failure. The height methods read the
 * status bar dimension or a vendor notch size.
 */
package com.market.easymod.floating.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import com.market.easymod.floating.helper.floatwindow.RomChecker;

import java.lang.reflect.Method;

public class NotchUtils {

    /**
     * The int 32 is passed unchanged as the feature id; any reflection failure is logged and gives
     * false.
     */
    public static boolean hasFtFeatureNotch() {
        boolean notch = false;
        try {
            Class cl = Class.forName("android.util.FtFeature");
            Object ftFeature = cl.newInstance();
            int ftFeatureNotchInt = 32;

            Method isFeatureSupportMethod = cl.getMethod("isFtFeatureSupport", int.class);

            notch = (Boolean) isFeatureSupportMethod.invoke(ftFeature, ftFeatureNotchInt);
        } catch (Exception e) {
            Log.e("NotchUtils", "get error() ", e);
        }
        return notch;
    }

    public static boolean hasNotch(Activity activity) {
        boolean notch = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            notch = hasDisplayCutout(activity);
        } else if (RomChecker.isOppo()) {
            notch = hasOppoNotch(activity);
        } else if (RomChecker.isVivo()) {
            notch = hasFtFeatureNotch();
        } else if (RomChecker.isMiui()) {
            notch = hasMiuiNotch();
        }else if (RomChecker.isHuawei()) {
            notch = hasHuaweiNotch(activity);
        } else {
            // Below P, hasDisplayCutout always returns false, so an unrecognised ROM there is
            // reported as having no notch.
            notch = hasDisplayCutout(activity);
        }
        return notch;
    }

    public static boolean hasOppoNotch(Context context) {
        boolean notch = false;
        try {
            notch = context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        } catch (Throwable e) {
        }
        return notch;
    }
    public static boolean hasMiuiNotch() {
        boolean notch = false;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("getInt", new Class[]{String.class, int.class});
            // Reads the property through the hidden SystemProperties.getInt with default 0; only a
            // value of exactly 1 counts as a notch.
            notch = ((Integer) get.invoke(null, new Object[]{"ro.miui.notch", 0})).intValue() == 1;
        } catch (Throwable e) {
        }
        return notch;
    }


    public static boolean hasDisplayCutout(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // getRootWindowInsets is null until the decor view is attached, so calling this too
            // early in the activity lifecycle returns false.
            WindowInsets windowInsets = activity.getWindow().getDecorView().getRootWindowInsets();
            if (windowInsets != null) {
                DisplayCutout cutout = windowInsets.getDisplayCutout();
                if (cutout != null && cutout.getBoundingRects() != null && !cutout.getBoundingRects().isEmpty()) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean hasHuaweiNotch(Context context) {
        boolean notch = false;
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class notchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method method = notchSizeUtil.getMethod("hasNotchInScreen");
            // The static method is invoked with the Class object as receiver, which reflection
            // ignores for static methods; the Boolean result is unboxed.
            notch = (boolean) method.invoke(notchSizeUtil);
        } catch (Throwable e) {
        }
        return notch;
    }

    public static int getNotchHeight(Activity activity) {
        // Returns the status bar height as the notch height, not a measured cutout size.
        return getStatusBarHeight(activity);
    }
    public static int getHuaweiNotchHeight(Context context) {
        int[] ret = new int[]{0, 0};
        try {
            ClassLoader cl = context.getClassLoader();
            Class notchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = notchSizeUtil.getMethod("getNotchSize");
            // Index 1 of the returned array is used as the height; on a lookup failure ret keeps
            // its initial {0, 0}, so 0 is returned.
            ret = (int[]) get.invoke(notchSizeUtil);
            if(ret!=null) {
                return ret[1];
            }
            return 0;
        } catch (ClassNotFoundException e) {
            Log.e("Notch", "getNotchSizeAtHuawei ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("Notch", "getNotchSizeAtHuawei NoSuchMethodException");
        } catch (Exception e) {
            Log.e("Notch", "getNotchSizeAtHuawei Exception");
        } catch (Throwable e) {}
        return ret[1];
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // getIdentifier returns 0 when the dimen is absent, which leaves the result at 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

}
