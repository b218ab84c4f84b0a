package com.market.easymod.floating;

import android.app.Application;

import com.market.easymod.floating.config.FloatingState;

public class VSFloatingBaseApp extends Application {
    private static final String TAG = "VSFloatingBaseApp";

    private FloatingState floatingManager = new FloatingState();
    public FloatingState getFloatingManager() {
        return floatingManager;
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }
}
