/*
 * Passes a click to onThrottledClick only when more than 900 ms have passed since the last
 * accepted click.
 */
package com.market.easymod.floating.listener;

import android.view.View;

/**
 * 防止过度点击
 */
public abstract class ThrottledClickListener implements View.OnClickListener {

    private long lastClickTime = 0L;
    private static final long CLICK_INTERVAL_MS = 900;

    public abstract void onThrottledClick(View v);

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        // The comparison is strict. Example: clicks at t, t+500 and t+1000 ms deliver the first
        // and the third, and a click at exactly t+900 would be dropped. The first click always
        // passes because lastClickTime starts at 0.
        if (now - lastClickTime > CLICK_INTERVAL_MS) {
            lastClickTime = now;
            onThrottledClick(v);
        }
    }
}
