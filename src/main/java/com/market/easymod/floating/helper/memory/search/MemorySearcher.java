/*
 * Singleton front end that runs memory searches on a pooled thread and routes each call to one of
 * three scanners. The scanners share one SearchState and one listener group, linked by
 * bindListeners, which must run before search because the scanners reach state only through those
 * setters. A FIRST search builds the native search handle in firstScanner. Every later search
 * filters that same handle through compareScanner or nextScanner, chosen by the stage stored in
 * state. release frees the handle, after which filtering has nothing to work on until another
 * FIRST search.
 */
package com.market.easymod.floating.helper.memory.search;

import com.market.easymod.floating.helper.ThreadPoolManager;
import com.market.easymod.floating.helper.memory.base.BaseSearcher;
import com.market.easymod.floating.helper.memory.search2.FirstScanner;
import com.market.easymod.floating.helper.memory.search2.NextScanner;
import com.market.easymod.floating.helper.memory.search2.SearchListenerGroup;

public class MemorySearcher extends BaseSearcher {

    public static final int MAX_COUNT = 1000000;

    private static final String TAG = "MemorySearcher";

    /**
     * Scanners fetch result items only when the hit count is at most this, or below it for the
     * file read-back; above it only the count is kept.
     */
    public static final int RESULT_LIMIT = 100;

    /**
     * volatile so the double-checked lazy init in getInstance cannot hand another thread a
     * half-built object.
     */
    protected static volatile MemorySearcher instance;

// ************************************************************************************************
// 成员

    SearchState state = new SearchState();

    /**
     * One group shared by all three scanners once bindListeners has run, so listeners added later
     * are still reached.
     */
    SearchListenerGroup listeners = new SearchListenerGroup();

    FirstScanner firstScanner = new FirstScanner();

    /**
     * compareScanner and nextScanner are separate NextScanner objects, but both filter
     * firstScanner's handle rather than one of their own.
     */
    NextScanner compareScanner = new NextScanner();

    NextScanner nextScanner = new NextScanner();

    protected long searchToken = 0;

// ************************************************************************************************
// 构造方法

    protected MemorySearcher() {

    }

// ************************************************************************************************
// 单例方法

    public static MemorySearcher getInstance() {
        // Double-checked locking: the lock is taken only while instance is still null, and the
        // second check stops two threads that both saw null from each making an object.
        if (instance == null) {
            synchronized (MemorySearcher.class) {
                if (instance == null) {
                    instance = new MemorySearcher();
                }
            }
        }
        return instance;
    }

// ************************************************************************************************
// 功能方法

    /*
    第一次搜索由firstScanner执行；
    之后若仍处于第一阶段，由compareScanner根据firstScanner的句柄过滤；
    否则由nextScanner根据firstScanner的句柄过滤
     */
    public void search(final CompareType compareType) {
        // Returns at once; results reach callers only through SearchListener callbacks fired from
        // the pooled thread.
        ThreadPoolManager.getInstance().executeCached(new Runnable() {
            @Override
            public void run() {
                // 通知开始
                firstScanner.onStart(state);
                // A first search resets state to stage FIRST, so the next non-FIRST search goes to
                // compareScanner. Its filterResults sets stage SECOND, so each later one goes to
                // nextScanner until another FIRST search.
                if (CompareType.FIRST.equals(compareType)) {
                    firstScanner.execute();
                } else {
                    // 判断是否处于第一阶段
                    if (state.isFirstStage()) {
                        // 第二次扫描
                        compareScanner.search(compareType, null, firstScanner.getHandle());
                    } else {
                        // 后续扫描
                        nextScanner.search(compareType, null, firstScanner.getHandle());
                    }
                }
            }
        });
    }

// ************************************************************************************************
// 方法

    /**
     * 添加监听搜索接口的方法
     *
     * @param listener 搜索状态接口
     */
    public void addListener(SearchListener listener) {
        listeners.addListener(listener);
    }

    /**
     * 绑定监听接口
     */
    public void bindListeners() {
        // Without this, state stays null in the scanners and a first search fails at its reset.
        firstScanner.setState(state);
        firstScanner.setListener(listeners);
        compareScanner.setState(state);
        compareScanner.setListener(listeners);
        nextScanner.setState(state);
        nextScanner.setListener(listeners);
    }

    /**
     * 移除搜索接口
     *
     * @param listener 搜索状态接口
     */
    public void removeListener(SearchListener listener) {
        listeners.removeListener(listener);
    }

    /**
     * 释放native库资源
     * 释放firstScanner的搜索句柄
     */
    public void release() {
        // Only firstScanner owns a native handle; the other two scanners borrow it through
        // getHandle.
        if (firstScanner != null) {
            firstScanner.releaseHandle();
        }
    }

}
