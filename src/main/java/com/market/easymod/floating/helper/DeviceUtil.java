/*
 * Static helpers that null-guard common teardown calls on views, text fields, lists and maps, plus
 * a few device queries: a root heuristic, whether a context is a finishing activity, the current
 * process name, and a launcher for the usage-access settings screen. No state is kept, so each
 * call stands alone and the methods can be used in any order.
 */
package com.market.easymod.floating.helper;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.util.List;
import java.util.Map;

public class DeviceUtil {
    /**
     * Paths probed by isRooted in array order; the existence of any single entry is enough to
     * report the device as rooted, and the scan stops at the first hit.
     */
    private static final String[] SU_PATHS = new String[]{
            "/su",
            "/su/bin/su",
            "/sbin/su",
            "/data/local/xbin/su",
            "/data/local/bin/su",
            "/data/local/su",
            "/system/xbin/su",
            "/system/bin/su",
            "/system/sd/xbin/su",
            "/system/bin/failsafe/su",
            "/system/bin/cufsdosck",
            "/system/xbin/cufsdosck",
            "/system/bin/cufsmgr",
            "/system/xbin/cufsmgr",
            "/system/bin/cufaevdd",
            "/system/xbin/cufaevdd",
            "/system/bin/conbb",
            "/system/xbin/conbb",
    };

    public static void setSpan(Spannable ssb, Object what, int start, int end) {
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed exactly at start or end outside the span, so a
        // span over 0..5 stays 0..5 when a character is inserted at index 5.
        ssb.setSpan(what, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public static void clearClickListener(View view) {
        if (view != null) view.setOnClickListener(null);
    }

    public static void removeAllChildViews(ViewGroup viewGroup) {
        if (viewGroup != null) viewGroup.removeAllViews();
    }

    public static void removeTextWatcher(TextView editText, TextWatcher textWatcher) {
        if (editText != null) editText.removeTextChangedListener(textWatcher);
    }

    public static void clearList(List list) {
        if (list != null) list.clear();
    }

    public static void clearMap(Map map) {
        if (map != null) map.clear();
    }

    /**
     * Returns true if any SU_PATHS entry exists or the build tags contain test-keys; the file scan
     * runs first, so the file system is probed even when the tag alone would decide.
     */
    public static boolean isRooted() {
        boolean root = false;
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                root = true;
                break;
            }
        }
        // Build.TAGS can be null, so it is checked before calling contains.
        if ((Build.TAGS != null && Build.TAGS.contains("test-keys")) || root) {
            return true;
        }
        return false;
    }

    public static boolean isActivityFinishing(Context context) {
        // Any context that is not an Activity gives false, including null, because instanceof is
        // false for null.
        if (context instanceof Activity) {
            return ((Activity) context).isFinishing();
        }
        return false;
    }

    /**
     * Matches this process's pid against the running app processes; the loop has no break, so the
     * last matching entry wins, and an empty string comes back when nothing matches.
     */
    public static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager manager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                processName = process.processName;
            }
        }
        return processName;
    }

    public static void clearTouchListener(View view) {
        if (view != null) view.setOnTouchListener(null);
    }

    public static void clearListItems(List list) {
        if (list != null) list.clear();
    }

    public static void openUsageAccessSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        // NEW_TASK is needed because the context may be an application or service context, and
        // starting an activity from one without this flag throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Any launch failure, such as no activity handling the action, is swallowed, so callers
        // get no signal that the screen did not open.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }
}
