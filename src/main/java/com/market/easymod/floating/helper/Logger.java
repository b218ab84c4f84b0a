package com.market.easymod.floating.helper;

import android.util.Log;

/**
 * Joins its values, separated by spaces, into one debug line of android.util.Log.
 */
public class Logger {
    private static final String TAG = "EasyMod";

    /**
     * Logs under the app's tag. Callers pass their own short tag as the first value.
     */
    public static void log(Object... values) {
        Log.d(TAG, join(values));
    }

    public static void d(String tag, Object... values) {
        Log.d(tag, join(values));
    }

    /**
     * Example: ("Tag", 3, null) gives "Tag 3 null". An empty array gives "", and a null array
     * gives "null".
     */
    private static String join(Object[] values) {
        if (values == null) {
            return "null";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                // A space only between values, so there is none at the end.
                builder.append(' ');
            }
            builder.append(values[i]);
        }
        return builder.toString();
    }
}
