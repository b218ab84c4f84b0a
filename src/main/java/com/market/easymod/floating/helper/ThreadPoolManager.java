/*
 * Hands out four lazily created executors shared by the whole process: fixed, cached, scheduled
 * and single-threaded. Each execute method is synchronized, so a pool is created only once even
 * with concurrent first calls.
 */
package com.market.easymod.floating.helper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadPoolManager {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile ThreadPoolManager instance;

    private ThreadPoolManager() {

    }

    public static ThreadPoolManager getInstance() {
        if (instance == null) {
            synchronized (ThreadPoolManager.class) {
                if (instance == null) {
                    instance = new ThreadPoolManager();
                }
            }
        }
        return instance;
    }

    private ExecutorService fixedPool;
    private ExecutorService cachedPool;
    private ExecutorService scheduledPool;
    private ExecutorService singlePool;

    public synchronized void executeFixed(Runnable runnable) {
        if (fixedPool == null) {
            // At most five tasks run at once; further ones wait in the queue.
            fixedPool = Executors.newFixedThreadPool(5);
        }

        fixedPool.execute(runnable);
    }

    public synchronized void executeCached(Runnable runnable) {
        if (cachedPool == null) {
            cachedPool = Executors.newCachedThreadPool();
        }
        cachedPool.execute(runnable);
    }

    public synchronized void executeScheduled(Runnable runnable) {
        if (scheduledPool == null) {
            scheduledPool = Executors.newScheduledThreadPool(5);
        }
        // Called through execute, the scheduled pool runs the task without delay, like the fixed
        // pool.
        scheduledPool.execute(runnable);
    }

    public synchronized void executeSingle(Runnable runnable) {
        if (singlePool == null) {
            // Tasks run one at a time in submission order.
            singlePool = Executors.newSingleThreadExecutor();
        }
        singlePool.execute(runnable);
    }
}
