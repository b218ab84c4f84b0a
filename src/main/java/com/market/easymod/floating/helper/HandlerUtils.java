/*
 * Null-checked wrappers around an android.os.Handler: each send, post and remove call does nothing
 * when the handler is null, and the undelayed forms pass a delay of 0.
 */
package com.market.easymod.floating.helper;

import android.os.Handler;
import android.os.Message;

public class HandlerUtils {

    /**
     * Builds a fresh Message with new Message() rather than taking one from the shared pool
     * through Message.obtain.
     */
    public static final Message obtainMessage(int what, int arg1, int arg2) {
        Message msg = new Message();
        msg.what = what;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        return msg;
    }

    public static final void removeAll(Handler handler) {
        if (handler != null) {
            // A null token removes every pending callback and message on this handler, whatever
            // its what code.
            handler.removeCallbacksAndMessages(null);
        }
    }

    public static final void sendEmptyMessage(Handler handler, int what) {
        sendEmptyMessageDelayed(handler, what, 0L);
    }

    public static final void sendEmptyMessageDelayed(Handler handler, int what, long delayMillis) {
        if (handler != null) {
            handler.sendEmptyMessageDelayed(what, delayMillis);
        }
    }

    public static final void sendMessageDelayed(Handler handler, Message message, long delayMillis) {
        if (handler != null) {
            handler.sendMessageDelayed(message, delayMillis);
        }
    }

    public static final void post(Handler handler, Runnable runnable) {
        postDelayed(handler, runnable, 0L);
    }

    public static final void postDelayed(Handler handler, Runnable runnable, long delayMillis) {
        if (handler != null) {
            handler.postDelayed(runnable, delayMillis);
        }
    }

    public static final void clear(Handler handler) {
        // Same as removeAll.
        removeAll(handler);
    }

    public static final void removeMessages(Handler handler, int what) {
        if (handler != null) {
            handler.removeMessages(what);
        }
    }

    public static final void removeCallbacks(Handler handler, Runnable runnable) {
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
    }


}
