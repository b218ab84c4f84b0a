/*
 * Mutable state for a floating window, recording the creating process id. Its Handler is bound to
 * the constructing thread's Looper, so post runs work on that thread.
 */
package com.market.easymod.floating.config;

import android.app.Activity;
import android.os.Handler;

import com.market.easymod.floating.helper.HandlerUtils;

public class FloatingState {
    public int pid = android.os.Process.myPid();
    private Handler handler = new Handler();
    public String title;
    public boolean attached;
    public String packageName = "";
    public Activity activity;

    public void post(Runnable runnable) {
        HandlerUtils.post(handler, runnable);
    }
}
