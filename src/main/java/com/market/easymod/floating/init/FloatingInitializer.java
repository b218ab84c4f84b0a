package com.market.easymod.floating.init;

import android.app.Activity;

import com.market.easymod.floating.helper.toast.UmengAnalytics;

public class FloatingInitializer {

    /**
     * Starts the analytics service. UmengAnalytics.init runs only once, so the later onResume and
     * onPause calls find it done.
     */
    public static void init(Activity activity) {
        // The application context outlives this activity.
        UmengAnalytics.init(activity.getApplicationContext());
    }
}
