package com.market.easymod.floating.helper.monitor;

import android.os.Handler;
import android.os.Looper;

import com.market.easymod.floating.helper.ActivityBoundCache;
import com.market.easymod.floating.listener.lifecycle.VisibilityListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton that passes each change of the floating window's visibility to every listener, on
 * the main thread.
 */
public class ForegroundMonitor extends ActivityBoundCache<VisibilityListener> {

    /**
     * Volatile, so no thread sees a partly built instance through the unlocked first check.
     */
    private static volatile ForegroundMonitor instance;

    /**
     * Bound to the main looper, so dispatches posted from any thread run there in the order they
     * were posted.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ForegroundMonitor() {
    }

    public static ForegroundMonitor getInstance() {
        // The lock is taken only while no instance exists yet; the second check stops two threads
        // from each building one.
        if (instance == null) {
            synchronized (ForegroundMonitor.class) {
                if (instance == null) {
                    instance = new ForegroundMonitor();
                }
            }
        }
        return instance;
    }

    public void addListener(VisibilityListener listener) {
        add(listener);
    }

    public void removeListener(VisibilityListener listener) {
        remove(listener);
    }

    /**
     * Synchronous on the main thread; from any other thread it is posted there.
     */
    public void notifyVisibilityChanged(final boolean show) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatch(show);
        } else {
            // When posted, listeners hear of the change after this method returns, not before.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatch(show);
                }
            });
        }
    }

    /**
     * A copy, so a listener may remove itself while being told.
     */
    private synchronized List<VisibilityListener> snapshot() {
        return new ArrayList<>(items);
    }

    private void dispatch(final boolean show) {
        forEachNonNull(snapshot(), new ItemCallback<VisibilityListener>() {
            @Override
            public void onItem(VisibilityListener item) {
                item.onVisibilityChanged(show);
            }
        });
    }
}
