package com.market.easymod.floating.helper.floatwindow;

import android.os.Build;

/**
 * Tells the phone maker's ROM apart by Build.MANUFACTURER.
 */
public class RomChecker {

    public static boolean isVivo() {
        return isManufacturer("vivo");
    }

    public static boolean isOppo() {
        return isManufacturer("oppo");
    }

    /**
     * Xiaomi phones, Redmi included, run MIUI.
     */
    public static boolean isMiui() {
        return isManufacturer("xiaomi");
    }

    public static boolean isHuawei() {
        return isManufacturer("huawei");
    }

    /**
     * Case-insensitive substring match. A null manufacturer matches nothing.
     */
    private static boolean isManufacturer(String name) {
        return Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase().contains(name);
    }
}
