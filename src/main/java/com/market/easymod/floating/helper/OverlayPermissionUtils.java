/*
 * Checks and requests permission to draw over other apps. From Android M the platform setting is
 * used, with vivo devices routed to ManufacturerPermissionHelper; on API 22 only Oppo has a path,
 * through FloatWindowSettings. hasOverlayPermission and checkOverlayPermission differ: where
 * neither branch applies the first reports false and the second true, and only the second uses the
 * vivo helper. Reflection-based probes give other ways to read the same state.
 */
package com.market.easymod.floating.helper;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.market.easymod.floating.helper.floatwindow.FloatWindowSettings;
import com.market.easymod.floating.helper.floatwindow.ManufacturerPermissionHelper;
import com.market.easymod.floating.helper.floatwindow.RomChecker;

import java.lang.reflect.Method;

public class OverlayPermissionUtils {
    /**
     * The outcome arrives through the activity's result callback with permissionRequestCode. Below
     * API 22, or on 22 without Oppo, nothing is started, and any exception, such as no activity
     * handling the intent, is swallowed.
     */
    public static void requestOverlayPermission(Activity activity, int permissionRequestCode) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if(RomChecker.isVivo()){
                    ManufacturerPermissionHelper.requestPermission(activity, permissionRequestCode);
                }else{
                    // The package: URI opens the overlay setting for this app instead of the full
                    // list.
                    activity.startActivityForResult(
                            new Intent(
                                    Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                    Uri.parse("package:" + activity.getPackageName())),
                            permissionRequestCode);
                }

            } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
                if (RomChecker.isOppo()) {
                    FloatWindowSettings.openFloatWindowSettingsForResult(activity, permissionRequestCode);
                }
            }
        } catch (Exception e) {
        }
    }

    public static boolean hasOverlayPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(context)) {
                return true;
            }
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (RomChecker.isOppo()) {
                return FloatWindowSettings.isFloatWindowAllowed(context);
            }
        }
        return false;
    }

    public static void openMiuiPermissionEditor(Activity activity, int permissionRequestCode) {
        Intent intent = new Intent();
        // If no activity handles this MIUI action, as on other ROMs, the exception is printed and
        // nothing opens.
        intent.setAction("miui.intent.action.APP_PERM_EDITOR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("extra_pkgname", activity.getPackageName());
        try {
            activity.startActivityForResult(intent, permissionRequestCode);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static boolean checkOverlayViaReflection(Context context) {
        try {
            Class<?> clazz = Class.forName("android.provider.Settings");
            // Looks up a hidden Settings method and calls it for this app's uid and package with
            // false as the last argument; a missing class, a missing method or a null result all
            // give false.
            Method canDrawOverlays = clazz.getDeclaredMethod("isCallingPackageAllowedToDrawOverlays", Context.class, int.class, String.class, boolean.class);

            int callerUID = android.os.Process.myUid();
            String packageName = context.getPackageName();

            Object resultObject = canDrawOverlays.invoke(null, context, callerUID, packageName, false);
            return Boolean.parseBoolean(resultObject.toString());
        } catch (ClassNotFoundException e) {
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean checkOverlayPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(RomChecker.isVivo()){
                return ManufacturerPermissionHelper.checkPermission(context);
            }else {
                return Settings.canDrawOverlays(context);
            }
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (RomChecker.isOppo()) {
                return FloatWindowSettings.isFloatWindowAllowed(context);
            }
        }
        // Reached below API 22, or on 22 without Oppo, where permission is reported as granted.
        return true;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static boolean hasOverlayAppOp(Context context) {
        boolean result = false;
        try {
            Object service = context.getSystemService(Context.APP_OPS_SERVICE);
            Method method = service.getClass().getMethod("checkOpNoThrow", int.class, int.class, String.class);

            // The op code is passed as a raw int: 24 is the hidden
            // AppOpsManager.OP_SYSTEM_ALERT_WINDOW. A failure or a non-Integer result leaves the
            // result false.
            Object value = method.invoke(service,
                    24, Binder.getCallingUid(), context.getPackageName());
            // Binder.getCallingUid is this process's own uid when not serving an incoming binder
            // call; only MODE_ALLOWED counts, so default or ignored modes give false.
            result = ((Integer) value).intValue() == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            Log.e("OverlayPermissionUtils", "not support", e);
        }
        return result;
    }
}
