package com.market.easymod.floating.helper.floatwindow;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.market.easymod.floating.helper.permission.PermissionSettings;

import java.lang.reflect.Method;

/**
 * The floating window permission before API 23, where OPPO's ColorOS keeps it in its own
 * security center and the system records it as the SYSTEM_ALERT_WINDOW app-op.
 */
public class FloatWindowSettings {
    /**
     * AppOpsManager.OP_SYSTEM_ALERT_WINDOW, hidden before API 23.
     */
    private static final int OP_SYSTEM_ALERT_WINDOW = 24;

    /**
     * Opens ColorOS's floating window list, or the app details screen where there is none.
     */
    public static void openFloatWindowSettingsForResult(Activity activity, int requestCode) {
        boolean started = startFirst(activity, requestCode,
                component("com.coloros.safecenter", "com.coloros.safecenter.permission.floatwindow.FloatWindowListActivity"),
                component("com.coloros.safecenter", "com.coloros.safecenter.sysfloatwindow.FloatWindowListActivity"));
        if (!started) {
            PermissionSettings.openAppDetailsForResult(activity, requestCode);
        }
    }

    /**
     * True when the app-op allows this app to draw over other apps. Where the hidden check cannot
     * be called, false.
     */
    public static boolean isFloatWindowAllowed(Context context) {
        try {
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            // Looked up by reflection because this overload with an int op is hidden. A missing
            // method or a failed call ends in the catch below, and the state counts as denied.
            Method method = AppOpsManager.class.getMethod("checkOpNoThrow", int.class, int.class, String.class);
            Object mode = method.invoke(appOpsManager, OP_SYSTEM_ALERT_WINDOW, Process.myUid(), context.getPackageName());
            // Checked before unboxing, so a null or non-Integer mode gives false, not an
            // exception.
            return mode instanceof Integer && (Integer) mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * An explicit component. Whether that activity exists is checked only by startFirst.
     */
    static Intent component(String packageName, String className) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(packageName, className));
        return intent;
    }

    /**
     * Starts the first intent that some activity on the phone answers; false when none does.
     */
    static boolean startFirst(Activity activity, int requestCode, Intent... intents) {
        for (Intent intent : intents) {
            // Skips an intent that nothing resolves instead of letting ActivityNotFoundException
            // be thrown.
            if (intent.resolveActivity(activity.getPackageManager()) == null) {
                continue;
            }
            try {
                // A resolved activity can still refuse to start, for example when it is not
                // exported. That failure moves on to the next intent.
                activity.startActivityForResult(intent, requestCode);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Also the result when no intents are given.
        return false;
    }
}
