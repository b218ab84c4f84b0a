/*
 * Lazily created singleton that forwards mod requests to a content provider through VsBridge. Each
 * call packs the package name, plus the process id and an event key or value where used, into a
 * RequestVS4EasyModBean. Exceptions from the bridge are swallowed, and getEasyMod then reports
 * false. link2Vs puts this controller in the request's action field, and updateModChange relays
 * visibility changes to ForegroundMonitor, which VirtualFloatingActivity listens to.
 */
package com.market.easymod.floating.bridge;

import com.market.easymod.floating.helper.monitor.ForegroundMonitor;
import com.market.easymod.virtual.bean.RequestVS4EasyModBean;
import com.market.easymod.virtual.listener.VirtualListener.VirtualControllerBase;

public class EasyModController extends VirtualControllerBase {
    private static final String TAG = "EasyModController";
    /**
     * volatile makes double-checked locking in getIns publish a fully constructed instance to
     * other threads.
     */
    private volatile static EasyModController instance;
    private EasyModController() {}
    public static final EasyModController getIns() {
        if (instance == null) {
            synchronized (EasyModController.class) {
                if (instance == null)
                    instance = new EasyModController();
            }
        }
        return instance;
    }
    /**
     * These names are sent as the provider call's argument, and VsBridge also reads the result
     * under the same name.
     */
    private static final String LINK_METHOD = "link2VS";
    private static final String GET_METHOD = "getEasyMod";
    private static final String SET_METHOD = "setEasyMod";
    private static final String SWITCH_METHOD = "functionSwitch";


    /**
     * open is sent as the string "true" or "false" in eventValue.
     */
    public void functionSwitch(String pkg, String functionName, boolean open) {
        try {
            RequestVS4EasyModBean bean = new RequestVS4EasyModBean();
            bean.packageName = pkg;
            bean.eventKey = functionName;
            bean.eventValue = String.valueOf(open);
            VsBridge.call(SWITCH_METHOD, bean);
        } catch (Exception e) {
        }
    }

    /**
     * 获取当前的 easymod 模式
     */
    public boolean getEasyMod(String packageName) {
        try {
            RequestVS4EasyModBean bean = new RequestVS4EasyModBean();
            bean.pid = android.os.Process.myPid();
            bean.packageName = packageName;
            // The result is unboxed to boolean, so a null value throws NullPointerException, which
            // is caught below and returns false.
            return VsBridge.call(GET_METHOD, bean);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 链接用于 easymod 的 vs
     */
    public void link2Vs(String packageName) {
        try {
            RequestVS4EasyModBean bean = new RequestVS4EasyModBean();
            bean.onVS4EasyModAction = this;
            bean.pid = android.os.Process.myPid();
            bean.packageName = packageName;
            VsBridge.call(LINK_METHOD, bean);
        } catch (Exception e) {
        }
    }

    /**
     * 设置 easymod 模式的状态
     * @param packageName :包名
     * @param open :是否开启 easymod 模式
     */
    public void setEasyMod(String packageName, boolean open) {
        try {
            RequestVS4EasyModBean bean = new RequestVS4EasyModBean();
            bean.pid = android.os.Process.myPid();
            bean.eventValue = String.valueOf(open);
            bean.packageName = packageName;
            VsBridge.call(SET_METHOD, bean);
        } catch (Exception e) {
        }
    }

    /**
     * Passes the visibility flag straight to ForegroundMonitor's listeners.
     */
    @Override
    public void updateModChange(boolean vis) {
        ForegroundMonitor.getInstance().notifyVisibilityChanged(vis);
    }
}
