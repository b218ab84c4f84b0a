/*
 * Follows the lifecycle of the activities around the floating windows, and gives each resumed
 * activity its own FloatingController. Activities are kept in creation order in activityStack, and
 * the last entry is treated as the top for starting activities and for context lookups.
 * Controllers are keyed by the activity's toString and are created on the first resume. Pause and
 * stop are forwarded to them, and destroy releases them. Most callbacks return at once unless
 * VirtualFloating reports package info.
 */
package com.market.easymod.floating.listener.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.market.easymod.floating.FloatingController;
import com.market.easymod.floating.VirtualFloating;
import com.market.easymod.floating.bridge.EasyModController;
import com.market.easymod.floating.helper.FloatingViewManager;
import com.market.easymod.floating.helper.Logger;
import com.market.easymod.floating.helper.toast.UmengAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** 活动跟踪 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = "ActivityTracker";

    private static ActivityTracker instance;

    /**
     * Creation happens under the class lock, so every call returns the same instance.
     */
    public static ActivityTracker getInstance() {
        synchronized (ActivityTracker.class) {
            if (null == instance) {
                instance = new ActivityTracker();
            }
        }
        return instance;
    }

    public static void startActivitySafely(Context context, Intent intent) {
        try {
            // A context that is not an activity needs FLAG_ACTIVITY_NEW_TASK to start an activity;
            // any failure is caught and printed.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private HashMap<String, FloatingController> controllersByActivity = new HashMap<>();
    /**
     * Activities are added on creation without duplicates and removed only on destroy.
     */
    private List<Activity> activityStack = new ArrayList<>();

    public void startActivity(Intent intent) { // 优先使用栈顶 Activity 启动，否则使用 VirtualFloating
        Context context = VirtualFloating.getInstance();
        try {
            if (!activityStack.isEmpty()) {
                // The last tracked activity is used; with none tracked, the context stays
                // VirtualFloating.
                context = activityStack.get(activityStack.size() - 1);
            }
        } catch (Exception ignore) {
        }
        startActivitySafely(context, intent);
    }

    public boolean isInPip(String packageName) {
        if (activityStack.isEmpty()) {
            return false;
        }
        // Picture-in-picture exists only from Android O, so older versions always get false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return activityStack.get(activityStack.size() - 1).isInPictureInPictureMode();
        }
        return false;
    }

    public Context getTopActivity() {
        return activityStack.isEmpty() ? null : activityStack.get(activityStack.size() - 1);
    }

    public String getFirstActivityPackageName() { // 获取首个 Activity 的包名
        if (!activityStack.isEmpty()) {
            return activityStack.get(0).getPackageName();
        }
        // An empty string is returned when no activity is tracked.
        return "";
    }

    public Context getCurrentContext() {
        if (activityStack.isEmpty()) {
            return VirtualFloating.getInstance();
        }
        // With no tracked activity, this falls back to VirtualFloating itself.
        return activityStack.get(activityStack.size() - 1);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Logger.log(TAG, "onActivityCreated", activity);
        if (null == activity) {
            return;
        }
        if (!VirtualFloating.getInstance().hasPackageInfo()) {
            return;
        }

        EasyModController.getIns().link2Vs(activity.getPackageName());

        // The contains check keeps a repeated create callback from adding the same activity twice.
        if (!activityStack.contains(activity)) {
            activityStack.add(activity);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (!VirtualFloating.getInstance().hasPackageInfo()) {
            return;
        }
        Logger.log(TAG, "onActivityDestroyed=============================", activity);
        activityStack.remove(activity);
        Logger.log(TAG, "onActivityDestroyed", activity, activityStack);
        if (null == activity) {
            return;
        }
        // This is the same key under which onActivityResumed stored the controller for this
        // instance.
        String activityKey = activity.toString();
        FloatingController controller = controllersByActivity.remove(activityKey);
        if (null != controller) {
            controller.release();
        }
        // The floating views of this activity are dismissed even when it never had a controller.
        FloatingViewManager.getInstance().dismissAll(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (!VirtualFloating.getInstance().hasPackageInfo()) {
            return;
        }
        if (null == activity) {
            return;
        }
        UmengAnalytics.onPause(activity);
        Logger.log(TAG, "onActivityPaused", activity);
        String activityKey = activity.toString();
        FloatingController controller = controllersByActivity.get(activityKey);
        if (null != controller) {
            // Pause calls the controller's onPause, whereas stop below calls its onActivityPaused.
            controller.onPause();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (!VirtualFloating.getInstance().hasPackageInfo()) {
            return;
        }

        Logger.log(TAG, "onActivityStopped", activity);
        if (null != activity) {
            String activityKey = activity.toString();
            FloatingController controller = controllersByActivity.get(activityKey);
            if (null != controller) {
                controller.onActivityPaused(activity);
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Logger.log(TAG, "onActivitySaveInstanceState", activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (!VirtualFloating.getInstance().hasPackageInfo()) {
            return;
        }

        Logger.log(TAG, "onActivityStarted", activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (!VirtualFloating.getInstance().hasPackageInfo()) {
            return;
        }

        if (null == activity) {
            return;
        }
        FloatingController controller;

        UmengAnalytics.onResume(activity);
        Logger.log(TAG, "onActivityResumed", activity);
        String activityKey = activity.toString();
        controller = controllersByActivity.get(activityKey);
        // The first resume creates the controller and attaches the activity before the resume
        // call. Later resumes reuse the stored controller.
        if (null == controller) {
            controller = new FloatingController();
            controllersByActivity.put(activityKey, controller);
            // 创建并且保存一个悬浮窗
            controller.attachActivity(activity);
        }
        controller.onActivityResumed(activity);
    }
}
