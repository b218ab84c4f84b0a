package com.market.easymod.floating.helper.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.market.easymod.floating.VirtualFloating;

/**
 * Storage permission: all-files access from API 30 (R), the read and write permissions before.
 */
public class RuntimePermissions {

    /**
     * Compares against PERMISSION_GRANTED, so a denied or undeclared permission is false.
     */
    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * From API 30 this opens the all-files access screen for this app, and the state is read
     * again on return (onResume). Before that it asks for write and read, write first, so the
     * result's first entry is the write permission.
     */
    public static void requestStorageAccess(Activity activity, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                // The result code from this screen is not relied on. A device without the screen
                // only prints the trace, so nothing opens.
                activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                        Uri.parse("package:" + activity.getPackageName())), requestCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Write is listed first so the first entry of the result is the write permission.
            ActivityCompat.requestPermissions(activity, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode);
        }
    }

    /**
     * The app's own storage access.
     */
    public static boolean hasStorageAccess() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // From API 30 the read and write permissions are not consulted at all.
            return Environment.isExternalStorageManager();
        }
        // VirtualFloating serves as the Context, so it must exist before this is called.
        Context context = VirtualFloating.getInstance();
        // Both are needed; one granted alone gives false.
        return hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
    }
}
