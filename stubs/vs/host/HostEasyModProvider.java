/*
 * Keeps mod state in static maps shared by all instances and guarded by the class lock, so the
 * static setEasyMod and call see one state. A call with another method name, no extras, no data
 * bean or an unknown arg gives null. A package never set reads as off. Each listener is linked
 * once per package and is called only when that package's state actually changes; a
 * RemoteException from one is printed and the rest are still called.
 */
package vs.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;

import com.market.easymod.virtual.bean.RequestVS4EasyModBean;
import com.market.easymod.virtual.bean.ResultBean;
import com.market.easymod.virtual.listener.VirtualListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the virtual-space host app's provider com.market.easymod.lib.VS_4_EASYMOD_PROVIDER
 * (a host program that cannot be had here). It answers call("method_vs_4_easymod", method, {data})
 * for link2VS, getEasyMod, setEasyMod and functionSwitch with a ResultBean under the method's key,
 * keeps the mod state per package and calls back the listeners linked for that package.
 */
public class HostEasyModProvider extends ContentProvider {
    public static final String AUTHORITY = "com.market.easymod.lib.VS_4_EASYMOD_PROVIDER";

    private static final Map<String, Boolean> modStates = new HashMap<>();
    private static final Map<String, List<VirtualListener>> listeners = new HashMap<>();
    private static final List<String> switches = new ArrayList<>();

    /** The host turning the mod of a package on or off. */
    public static synchronized void setEasyMod(String packageName, boolean open) {
        Boolean old = modStates.put(packageName, open);
        if (old != null && old == open) {
            return;
        }
        List<VirtualListener> linked = listeners.get(packageName);
        if (linked == null) {
            return;
        }
        for (VirtualListener listener : linked) {
            try {
                listener.updateModChange(open);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /** The functionSwitch events reported so far, as "package function value". */
    public static synchronized List<String> getSwitches() {
        return new ArrayList<>(switches);
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"method_vs_4_easymod".equals(method) || extras == null) {
            return null;
        }
        extras.setClassLoader(RequestVS4EasyModBean.class.getClassLoader());
        RequestVS4EasyModBean bean = extras.getParcelable("data");
        if (bean == null) {
            return null;
        }
        ResultBean<Boolean> result = new ResultBean<>();
        synchronized (HostEasyModProvider.class) {
            if ("link2VS".equals(arg)) {
                List<VirtualListener> linked = listeners.get(bean.packageName);
                if (linked == null) {
                    linked = new ArrayList<>();
                    listeners.put(bean.packageName, linked);
                }
                if (bean.onVS4EasyModAction != null && !linked.contains(bean.onVS4EasyModAction)) {
                    linked.add(bean.onVS4EasyModAction);
                }
                result.value = true;
            } else if ("getEasyMod".equals(arg)) {
                result.value = Boolean.TRUE.equals(modStates.get(bean.packageName));
            } else if ("setEasyMod".equals(arg)) {
                setEasyMod(bean.packageName, Boolean.parseBoolean(bean.eventValue));
                result.value = true;
            } else if ("functionSwitch".equals(arg)) {
                switches.add(bean.packageName + " " + bean.eventKey + " " + bean.eventValue);
                result.value = true;
            } else {
                return null;
            }
        }
        Bundle reply = new Bundle();
        reply.putParcelable(arg, result);
        return reply;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
