package com.market.easymod.floating;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.LocaleList;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.market.easymod.floating.config.AppInfo;
import com.market.easymod.floating.helper.DisplayUtils;
import com.market.easymod.floating.helper.HandlerUtils;
import com.market.easymod.floating.helper.Logger;
import com.market.easymod.floating.helper.nativelib.NativeLibExtractor;
import com.market.easymod.floating.helper.toast.UmengAnalytics;
import com.market.easymod.floating.listener.lifecycle.ActivityTracker;

import java.lang.reflect.Constructor;
import java.util.Locale;

public class VirtualFloating extends VSFloatingBaseApp{
    private static final String TAG = VirtualFloating.class.getSimpleName();

    private static volatile VirtualFloating instance;
    private Handler handler = new Handler();
    private boolean packageInfoSet;
    private boolean mutualMode;
    private boolean game32Bit;
    private boolean nativeLoaded = false;
    private boolean is64Bit;
    private String processName;
    private String packageName;
    private AppInfo selectedGame;
    private Application hostApplication;
    private long traceAddress;
    private FloatingController controller;
    private boolean active = false;
    private LayoutInflater layoutInflater;
    private int[] floatingPosition;

    public VirtualFloating() {
        instance = this;
        mutualMode = true;
    }

    public static VirtualFloating getInstance() {
        return instance;
    }

    public static String findCurrentProcessName(Context context){
        int pid = android.os.Process.myPid();
        String currentProcessName = "";
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
            if (info.pid == pid) {
                currentProcessName = info.processName;
            }
        }
        return currentProcessName;
    }

    public static boolean isChineseLocale() {
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }
        String language = locale.getLanguage();
        return Locale.CHINA.getLanguage().equals(language) ||
                Locale.CHINESE.getLanguage().equals(language) ||
                Locale.TAIWAN.getLanguage().equals(language) ||
                Locale.TRADITIONAL_CHINESE.getLanguage().equals(language) ||
                Locale.SIMPLIFIED_CHINESE.getLanguage().equals(language);
    }

    private void preInitAnalytics() {
        UmengAnalytics.preInit(this);
    }


    public <T> T inflate(int id) {
        return (T) layoutInflater.inflate(id, null);
    }

    public <T> T inflateInParent(int id, ViewGroup parent) {
        return (T) layoutInflater.inflate(id, parent, false);
    }

    public void setTraceAddress(long traceAddress) {
        this.traceAddress = traceAddress;
    }

    public void attachActivity(Activity activity) {
        if (active) {
            return;
        }
        active = true;
        if (controller == null) {
            controller = new FloatingController();
            controller.attachActivity(activity);
        }
        controller.onActivityResumed(activity);
    }

    public void setSelectedGame(AppInfo info) {
        this.selectedGame = info;
        game32Bit = selectedGame.enabled;
    }

    public void postToHandler(Runnable runnable) {
        HandlerUtils.post(handler, runnable);
    }
    public void postDelayed(Runnable runnable, long delay) {
        HandlerUtils.postDelayed(handler, runnable, delay);
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void removeCallbacks(Runnable runnable) {
        HandlerUtils.removeCallbacks(handler, runnable);
    }

    public int[] getFloatingPosition() {
        return this.floatingPosition;
    }

    public void loadNativeLibrary() {
        if (!packageInfoSet && !nativeLoaded) {
            nativeLoaded = true;
            System.loadLibrary("fuckMem");
        }
    }

    public String getCurrentProcessName() {
        return processName;
    }

    public String getHostPackageName() {
        return packageName;
    }

    public Application getHostApplication() {
        if (hostApplication != null) {
            return hostApplication;
        }
        return this;
    }

    public boolean isGame32Bit() {
        return game32Bit;
    }

    public boolean hasPackageInfo() {
        return packageInfoSet;
    }

    public boolean isMutualMode() {
        return mutualMode;
    }

    public long getTraceAddress() {
        return traceAddress;
    }

    public boolean isActive() {
        return active;
    }

    public void deactivate() {
        if (!active) {
            return;
        }
        active = false;
        if (controller == null) {
            return;
        }
        controller.release();
        controller = null;
    }

    public String getGamePid() {
        if (packageInfoSet) {
            return null;
        }
        if (selectedGame == null) {
            return null;
        }
        return selectedGame.iconPath;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.log(new Object[]{TAG, "onCreate======================"});

        is64Bit = Build.SUPPORTED_64_BIT_ABIS != null && Build.SUPPORTED_64_BIT_ABIS.length > 0;
        processName = findCurrentProcessName(this);
        floatingPosition = new int[]{
                DisplayUtils.dpToPx(60f),
                DisplayUtils.dpToPx(70f),
        };
        registerActivityLifecycleCallbacks(new ActivityTracker());
        layoutInflater = LayoutInflater.from(this).cloneInContext(this);
        layoutInflater.setFactory2(new LayoutInflater.Factory2() {
            @Override
            public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {

                try {
                    if (parent != null) {
                        context = parent.getContext();
                    }
                    Class<?> clazz = getClass().getClassLoader().loadClass(name);
                    Constructor<?> c = clazz.getConstructor(Context.class, AttributeSet.class);
                    return (View) c.newInstance(context, attrs);
                } catch (Exception e) {
                }
                return null;
            }

            @Override
            public View onCreateView(String name, Context context, AttributeSet attrs) {
                try {
                    Class<?> clazz = getClass().getClassLoader().loadClass(name);
                    Constructor<?> c = clazz.getConstructor(Context.class, AttributeSet.class);
                    return (View) c.newInstance(context, attrs);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
        preInitAnalytics();
    }

    public void setMutualPackageInfo(Application app, String packageName, boolean is32BitGame) {
        this.hostApplication = app;
        this.mutualMode = true;
        this.packageName = packageName;
        packageInfoSet = true;
        // on 32-bit devices every game is 32-bit
        game32Bit = is64Bit ? is32BitGame : true;
        if (hostApplication != null) {
            NativeLibExtractor.extractNativeLibs(game32Bit,
                    getApplicationInfo(), hostApplication.getApplicationInfo().dataDir);
        }
    }
    public void setPackageInfo(Application app, String packageName, boolean is32BitGame) {
        this.hostApplication = app;
        this.mutualMode = false;
        this.packageName = packageName;
        packageInfoSet = true;
        game32Bit = is64Bit ? is32BitGame : true;
        if (hostApplication != null) {
            NativeLibExtractor.extractNativeLibs(game32Bit,
                    getApplicationInfo(), hostApplication.getApplicationInfo().dataDir);
        }
    }
}
