package com.market.easymod.floating.provider;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import com.market.easymod.floating.VirtualFloating;

import java.io.Serializable;

public class ProviderCaller {

    public static Bundle call(String authority, Context context, String callName, String arg, Bundle extras, int retries) throws IllegalAccessException {
        Uri authUri = new Uri.Builder().scheme("content").authority(authority).build();
        return ProviderClients.call(context, authUri, callName, arg, extras, retries);
    }

    /**
     * method and providerClient are not used.
     */
    public static Bundle callWithClass(String method, Class providerClient, String authority, String callName, String arg, Bundle extra) {
        return call(authority, callName, arg, extra);
    }

    public static Bundle call(String authority, String callName, String arg, Bundle extra) {
        return callWithRetry(authority, callName, arg, extra, 3);
    }

    @SuppressWarnings("ConstantConditions")
    public static Bundle callWithRetry(String authority, String callName, String arg, Bundle extra, int retries) {
        Bundle result = null;
        try {
            // Giving the outgoing bundle this class's loader lets values of the app's own
            // Parcelable or Serializable classes be unpacked when it is read.
            extra.setClassLoader(ProviderCaller.class.getClassLoader());
            result = call(authority, VirtualFloating.getInstance().getHostApplication(), callName, arg, extra, retries);
            if (result != null) {
                // The returned bundle gets the same loader so callers can read custom Parcelable
                // values from it.
                result.setClassLoader(ProviderCaller.class.getClassLoader());
                return result;
            }
        } catch (IllegalAccessException e) {
        }
        // Reached when the call throws IllegalAccessException or returns null; in both cases the
        // caller gets null.
        return result;
    }

    public static final class CallBuilder {
        private Context context;
        private String authority;
        private String method, arg;
        private Bundle extras = new Bundle();
        private int retries = 5;

        public CallBuilder(Context context, String authority) {
            this.context = context;
            this.authority = authority;
        }

        public Bundle execute() throws IllegalAccessException {
            return call(authority, context, method, arg, extras, retries);
        }

        public CallBuilder setRetries(int retries) {
            this.retries = retries;
            return this;
        }

        public CallBuilder setMethod(String method) {
            this.method = method;
            return this;
        }

        public CallBuilder setArg(String arg) {
            this.arg = arg;
            return this;
        }

        /**
         * A null item is skipped, leaving any earlier value under that key in place. The checks
         * run in order, so Boolean, Integer and String, which are also Serializable, match their
         * own branches before the Serializable branch. Any other type throws
         * IllegalArgumentException.
         */
        public CallBuilder putExtra(String key, Object item) {
            if (item == null) return this;
            if (item instanceof Boolean) {
                extras.putBoolean(key, (Boolean) item);
            } else if (item instanceof Integer) {
                extras.putInt(key, (Integer) item);
            } else if (item instanceof String) {
                extras.putString(key, (String) item);
            } else if (item instanceof Serializable) {
                extras.putSerializable(key, (Serializable) item);
            } else if (item instanceof Bundle) {
                extras.putBundle(key, (Bundle) item);
            } else if (item instanceof Parcelable) {
                extras.putParcelable(key, (Parcelable) item);
            } else if (item instanceof int[]) {
                extras.putIntArray(key, (int[]) item);
            } else throw new IllegalArgumentException("Unknown type " + item.getClass() + " in Bundle.");

            return this;
        }

        /**
         * Like execute, but prints the failure and returns null instead of throwing.
         */
        public Bundle executeQuietly() {
            try {
                return execute();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
