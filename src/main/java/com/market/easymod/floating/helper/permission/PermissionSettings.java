package com.market.easymod.floating.helper.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.market.easymod.floating.helper.OverlayPermissionUtils;

/**
 * The system settings screens behind the permissions that the start screen needs.
 */
public class PermissionSettings {

    /**
     * Opens this app's details screen, where a permission denied for good can still be granted.
     * If nothing handles the intent, only the trace is printed.
     */
    public static void openAppDetailsForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Whether the floating window may be shown, by the same checks, vendor ones included, that
     * OverlayPermissionUtils makes; true where the system has no such check.
     */
    public static boolean canDrawOverlays(Context context) {
        return OverlayPermissionUtils.checkOverlayPermission(context);
    }
}
