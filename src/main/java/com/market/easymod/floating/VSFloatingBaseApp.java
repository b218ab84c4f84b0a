package com.market.easymod.floating;

import android.app.Application;

import com.market.easymod.floating.config.FloatingState;

public class VSFloatingBaseApp extends Application {
    private static final String TAG = "VSFloatingBaseApp";

    private FloatingState floatingState = new FloatingState();
    public FloatingState getFloatingState() {
        return floatingState;
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }
}
