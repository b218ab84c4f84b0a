/*
 * Wraps the Umeng analytics SDK. preInit registers the app key early, init configures and starts
 * the SDK once per process, and the page, event, resume and pause calls forward to MobclickAgent.
 * onResume and onPause call init first, so the SDK is started even if init was never called
 * directly. Event calls use the VirtualFloating instance as their context.
 */
package com.market.easymod.floating.helper.toast;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.market.easymod.floating.VirtualFloating;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;
import java.util.Map;

public class UmengAnalytics {
    private static final String TAG = "UmengAnalytics";
    private static final String APP_KEY = "YOUR_UMENG_APP_KEY";
    /**
     * Set before any SDK call, so a failed init is not retried and later calls return at once.
     */
    private static boolean initialized;

    public static void preInit(Application application) {
        UMConfigure.preInit(application, APP_KEY, "");
    }

    public static void init(Context context) {
        try {
            if (initialized) {
                return;
            }
            // Any exception from the SDK setup is swallowed, and the flag stays true.
            initialized = true;
            MobclickAgent.setDebugMode(false);
            UMConfigure.setLogEnabled(false);
            UMConfigure.init(context, APP_KEY, "", 1, "");
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        } catch (Exception e) {
        }
    }

    public static void onPageStart(Activity activity, String pageName) {
        MobclickAgent.onPageStart(pageName);
    }

    public static void onPageEnd(Activity activity, String pageName) {
        MobclickAgent.onPageEnd(pageName);
    }

    public static void onEventWithParam(String eventId, String paramName, String paramValue) {
        // With a null or empty parameter name, the value is sent as a plain event label instead of
        // a one-entry map.
        if (TextUtils.isEmpty(paramName)) {
            onEvent(eventId, paramValue);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put(paramName, paramValue);
        MobclickAgent.onEvent(VirtualFloating.getInstance(), eventId, params);
    }

    public static void onEvent(String eventId, String label) {
        MobclickAgent.onEvent(VirtualFloating.getInstance(), eventId, label);
    }

    public static void onResume(Context context) {
        init(context);
        MobclickAgent.onResume(context);
    }

    public static void onPause(Context context) {
        init(context);
        MobclickAgent.onPause(context);
    }
}
