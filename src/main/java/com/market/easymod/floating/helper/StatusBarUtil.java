package com.market.easymod.floating.helper;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;

/**
 * 主要功能: 状态栏工具类
 *
 */
public class StatusBarUtil {

    /**
     * 方法描述：获取status bar height
     * 如果为0，说明状态栏的高度没有获取成功
     *
     * @param context the context
     * @return the int
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        try {
            // The dimension id lives in a hidden internal class, so it is looked up by reflection;
            // any failure falls through to the window frame.
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object instance = clazz.newInstance();
            Field field = clazz.getField("status_bar_height");
            int resourceId = (Integer) field.get(instance);
            result = context.getResources().getDimensionPixelSize(resourceId);
        } catch (Exception e) {
            e.printStackTrace();
            // 尝试方法二
            if (context instanceof Activity) {
                Rect frame = new Rect();
                ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                result = frame.top;
            }
        }
        return result;
    }

    /**
     * 描述：反射获取常量的值.
     *
     * @param className the class name
     * @param fieldName the field name
     * @return the int 类的常量值
     * @throws SecurityException        the security exception
     * @throws NoSuchFieldException     the no such field exception
     * @throws IllegalArgumentException the illegal argument exception
     * @throws IllegalAccessException   the illegal access exception
     * @throws ClassNotFoundException   the class not found exception
     * @throws InstantiationException   the instantiation exception
     */
    private static int getStaticIntField(String className, String fieldName) throws SecurityException, NoSuchFieldException, IllegalArgumentException, IllegalAccessException, ClassNotFoundException, InstantiationException {
        Class<?> clazz = Class.forName(className);
        Field field = clazz.getDeclaredField(fieldName);
        // Passing null to getInt works only for a static field.
        return field.getInt(null);
    }

    /**
     * 设置透明状态栏。
     *
     * @param activity the activity
     */
    public static void setStatusBarTranslucent(Activity activity) {
        // Below KitKat nothing is changed. On Lollipop and later this differs from
        // setImmersiveStatusBar only in the helper method called.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setImmersiveStatusBarApi21(activity);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 让应用主题内容占据状态栏
            setTranslucentFlag(activity, true);
        }
    }

    /**
     * 设置Translucent状态栏
     *
     * @param active
     */
    @TargetApi(19)
    private static void setTranslucentFlag(Activity activity, boolean active) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        try {
            // The flag is read by name at run time rather than referenced directly. Failures are
            // only printed, leaving the window unchanged.
            int translucentStatusFlag = getStaticIntField(WindowManager.LayoutParams.class.getName(), "FLAG_TRANSLUCENT_STATUS");
            if (active) {
                windowParams.flags |= translucentStatusFlag;
            } else {
                windowParams.flags &= ~translucentStatusFlag;
            }
            // Changing the flags has no effect on the window until the attributes are set again.
            window.setAttributes(windowParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置沉浸式状态栏。
     *
     * @param activity the activity
     */
    public static void setImmersiveStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ImmersiveHelper.setImmersive(activity);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 让应用主题内容占据状态栏
            setTranslucentFlag(activity, true);
        }
    }

    /**
     * 适配android version>=5.0沉浸式状态栏
     *
     * @param activity the activity
     */
    @TargetApi(21)
    private static void setImmersiveStatusBarApi21(Activity activity) {
        ImmersiveHelper.setTranslucent(activity);
    }
}
