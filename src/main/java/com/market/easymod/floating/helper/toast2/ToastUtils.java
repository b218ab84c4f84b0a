/*
 * Shows text toasts through ToastBuilder, either at once or posted to a Handler with an optional
 * delay. Every path ends in showToastWithDuration, which skips a null context or an empty message
 * and discards any exception. Resource ids are turned into strings before anything is posted.
 */
package com.market.easymod.floating.helper.toast2;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.market.easymod.floating.helper.HandlerUtils;

public class ToastUtils {
    private static Toast currentToast;

    public static void showResToast(Context context, int res) {
        // A bad resource id throws here, outside the try in showToastWithDuration, so that
        // exception reaches the caller.
        showToastWithDuration(context, context.getResources().getString(res), Toast.LENGTH_SHORT);
    }

    public static void postResToast(Handler handler, final Context context, int resId, final int duration) {
        postResToastDelayed(handler, context, resId, duration, 0);
    }

    public static void postResToastDelayed(Handler handler, final Context context, int resId, final int duration, long delayMillis) {
        // The string is resolved on the calling thread now, not when the posted runnable runs.
        postToastDelayed(handler, context, context.getResources().getString(resId), duration, delayMillis);
    }

    public static void postToast(Handler handler, Context context, String message, int duration) {
        postToastDelayed(handler, context, message, duration, 0);
    }

    public static void postToastDelayed(Handler handler, final Context context, final String message, final int duration, long delayMillis) {
        // postToast and postResToast come through here with a delay of 0.
        HandlerUtils.postDelayed(handler, new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToastWithDuration(context, message, duration);
            }
        }, delayMillis);
    }

    public static void showToast(Context context, String message) {
        showToastWithDuration(context, message, Toast.LENGTH_SHORT);
    }

    public static void showToastWithDuration(Context context, String message, int duration) {
        // Any exception while building or showing the toast is discarded, so a failed toast fails
        // silently.
        try {
            if (context != null) {
                if (!TextUtils.isEmpty(message)) {
                    ToastBuilder.make(context, message, duration).setCallback(new ToastCallback() {
                        @Override
                        public void onToastReady(Toast toast) {
                        }
                    }).show();
                }
            }

        } catch (Exception e) {
        }
    }

    /**
     * Behaves the same as showResToast.
     */
    public static void showResToastDefault(Context context, int res) {
        showToastWithDuration(context, context.getResources().getString(res), Toast.LENGTH_SHORT);
    }

    /**
     * Behaves the same as showToast.
     */
    public static void showMessage(Context context, String message) {
        showToastWithDuration(context, message, Toast.LENGTH_SHORT);
    }
}
