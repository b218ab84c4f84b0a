package com.market.easymod.floating.helper;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * API 21+ status bar flags for StatusBarUtil: the content is laid out under a transparent status
 * bar that the window draws itself.
 */
@TargetApi(21)
public class ImmersiveHelper {

    public static void setImmersive(Activity activity) {
        Window window = activity.getWindow();
        // The translucent flag must be cleared, or the window keeps the system's own bar and
        // setStatusBarColor has no effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Required before setStatusBarColor applies.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decorView = window.getDecorView();
        // ORed with the current flags so the others stay set. The content goes under the bar, and
        // LAYOUT_STABLE keeps its insets fixed.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * The same transparent bar: layouts such as StatusPaddingLayout pad themselves by the status
     * bar height, so their own background shows through it.
     */
    public static void setTranslucent(Activity activity) {
        setImmersive(activity);
    }
}
