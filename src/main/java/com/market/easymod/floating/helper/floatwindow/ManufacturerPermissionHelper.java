package com.market.easymod.floating.helper.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * The floating window permission on vivo phones, whose permission manager replaces the system's
 * overlay screen.
 */
public class ManufacturerPermissionHelper {

    /**
     * Opens vivo's permission page for this app, or the system overlay screen where there is
     * none. The outcome comes back in onActivityResult under requestCode.
     */
    public static void requestPermission(Activity activity, int requestCode) {
        String packageName = activity.getPackageName();
        // Tried in order: vivo's manager, then the other vendor package, then the system screen.
        // Both vendor screens get the package under the key "packagename".
        Intent manager = FloatWindowSettings.component("com.vivo.permissionmanager",
                "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity");
        manager.putExtra("packagename", packageName);
        Intent secure = FloatWindowSettings.component("com.iqoo.secure",
                "com.iqoo.secure.safeguard.SoftPermissionDetailActivity");
        secure.putExtra("packagename", packageName);
        // The system overlay screen for this package only. Its action exists from API 23.
        Intent system = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + packageName));
        FloatWindowSettings.startFirst(activity, requestCode, manager, secure, system);
    }

    /**
     * From API 23 the platform check; before that the app-op read by reflection.
     */
    public static boolean checkPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        return FloatWindowSettings.isFloatWindowAllowed(context);
    }
}
