/*
 * Acquires a ContentProviderClient for a provider, by URI or by authority string, and retries with
 * 100 ms pauses while none is available. It then runs a provider call and releases the client
 * afterwards. From API 16 on it takes unstable clients. Below API 17 the call goes straight
 * through ContentResolver.call, with no client and no retries. A provider that cannot be reached
 * surfaces as IllegalAccessException.
 */
package com.market.easymod.floating.provider;

import android.content.ContentProviderClient;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.SystemClock;

public class ProviderClients {

    /**
     * Must call release
     */
    private static ContentProviderClient acquireClient(Context context, Uri uri) {
        try {
            // A SecurityException is reported as null, so the retry loop treats it like an absent
            // provider.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? context.getContentResolver().acquireUnstableContentProviderClient(uri) : context.getContentResolver().acquireContentProviderClient(uri);
        } catch (SecurityException e) {
            return null;
        }
    }

    public static ContentProviderClient acquireClientWithRetry(Context context, Uri uri, int retries) {
        ContentProviderClient client = acquireClient(context, uri);
        if (client == null) {
            // Each pass sleeps 100 ms and then tries again. With retries 3 there are up to 4
            // attempts and 300 ms of sleeping; retries of 0 or less means a single attempt.
            for (int i = 0; i < retries && client == null; i++, client = acquireClient(context, uri)) {
                SystemClock.sleep(100);
            }
        }
        return client;
    }

    /**
     * Must call release
     */
    private static ContentProviderClient acquireClient(Context context, String auth) {
        // Unlike the Uri overload, a SecurityException here is not caught and reaches the caller.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? context.getContentResolver().acquireUnstableContentProviderClient(auth) : context.getContentResolver().acquireContentProviderClient(auth);
    }

    public static ContentProviderClient acquireClientWithRetry(Context context, String auth, int retries) {
        ContentProviderClient client = acquireClient(context, auth);
        if (client == null) {
            for (int i = 0; i < retries && client == null; i++, client = acquireClient(context, auth)) {
                SystemClock.sleep(100);
            }
        }
        return client;
    }

    /**
     * Calls the provider through a ContentProviderClient, retrying to acquire it.
     */
    public static Bundle call(Context context, Uri uri, String method, String arg, Bundle extras, int retries)
            throws IllegalAccessException {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return context.getContentResolver().call(uri, method, arg, extras);
        } else {
            Bundle resultBundle = null;
            ContentProviderClient contentProviderClient = acquireClientWithRetry(context, uri, retries);
            try {
                // A null client after all retries becomes an IllegalAccessException; the finally
                // block still runs, with nothing to release.
                if (contentProviderClient != null) {
                    resultBundle = contentProviderClient.call(method, arg, extras);
                } else throw new IllegalAccessException();
            } catch (RemoteException e) {
                // A RemoteException is rethrown as IllegalAccessException that keeps only its
                // message.
                throw new IllegalAccessException(e.getMessage());
            } finally {
                releaseClient(contentProviderClient);
            }
            return resultBundle;
        }
    }

    private static void releaseClient(ContentProviderClient contentProviderClient) {
        if (contentProviderClient != null) {
            try {
                // close exists from API 24 and takes the place of release; any exception while
                // releasing is ignored.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    contentProviderClient.close();
                } else {
                    contentProviderClient.release();
                }
            } catch (Exception ignored) {
            }
        }
    }
}
