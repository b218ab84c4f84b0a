package com.market.easymod.floating.helper.toast2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Builds a Toast, hands it to the callback and shows it. Off the main thread, both steps are
 * posted to the main thread, since a Toast needs a Looper.
 */
public class ToastBuilder {
    private final Context context;
    private final CharSequence text;
    private final int duration;
    private ToastCallback callback;

    private ToastBuilder(Context context, CharSequence text, int duration) {
        this.context = context;
        this.text = text;
        this.duration = duration;
    }

    public static ToastBuilder make(Context context, CharSequence text, int duration) {
        return new ToastBuilder(context, text, duration);
    }

    public ToastBuilder setCallback(ToastCallback callback) {
        this.callback = callback;
        return this;
    }

    public void show() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showNow();
        } else {
            // A Handler is made per call. The callback and show run together on the main thread,
            // after this method returns.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showNow();
                }
            });
        }
    }

    private void showNow() {
        Toast toast = Toast.makeText(context, text, duration);
        // The callback can change the toast before it is shown.
        if (callback != null) {
            callback.onToastReady(toast);
        }
        toast.show();
    }
}
