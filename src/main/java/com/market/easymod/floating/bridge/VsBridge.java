/*
 * Puts a request bean in a Bundle under "data", calls the provider with a fixed method name and
 * the given method as argument, and reads a ResultBean stored under that same method name. The
 * class loader is set before reading, so the app's parcelable classes can be unparcelled. The cast
 * to T follows the caller's expected type, so a mismatch surfaces as ClassCastException at the
 * call site.
 */
package com.market.easymod.floating.bridge;

import android.os.Bundle;

import com.market.easymod.floating.provider.ProviderCaller;
import com.market.easymod.virtual.bean.RequestVS4EasyModBean;
import com.market.easymod.virtual.bean.ResultBean;

public class VsBridge {
    private static final String METHOD_NAME = "method_vs_4_easymod";
    /**
     * Sends an empty request bean.
     */
    public static <T> T call(String method) {
        return call(method, new RequestVS4EasyModBean());
    }
    public static <T> T call(String method, RequestVS4EasyModBean request) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", request);
        Bundle ret = ProviderCaller.call("com.market.easymod.lib.VS_4_EASYMOD_PROVIDER", METHOD_NAME, method, bundle);
        ret.setClassLoader(VsBridge.class.getClassLoader());
        ResultBean result = ret.getParcelable(method);
        return (T) (result.value);
    }
}
