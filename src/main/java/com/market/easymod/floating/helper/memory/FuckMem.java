/*
 * Declares the native entry points for memory search. Most of them share a long handle that a
 * first search returns, that later calls take as input, and that d frees.
 */
package com.market.easymod.floating.helper.memory;

import com.market.easymod.floating.fw.widget.memory.FloatingMemoryItem;

import java.util.List;

public class FuckMem {
    public static final int MODE_FIRST_SCAN = 1;
    public static final int MODE_NEXT_SCAN = 2;
    public static final int MODE_UNCHANGED = 3;
    /**
     * MODE_DEFAULT is the same value as MODE_FIRST_SCAN, which is 1.
     */
    public static final int MODE_DEFAULT = MODE_FIRST_SCAN;
    // 执行首次搜索，返回句柄
    public static native long f(int valueType, String text, String[] ids);

    // 拿结果
    public static native void getResult(long handle, List<FloatingMemoryItem> list);
    // 释放句柄
    public static native void d(long handle);
    public static native boolean m(int type, long address, String text);
    // 下一次扫描
    public static native void n(long handle, String text);


    /**
     * MemorySearcher compares this count with RESULT_LIMIT to decide between reporting progress
     * and fetching the result list.
     */
    public static native int size(long handle);

    public static native void fn(long handle, int filterMode);

    public static native long ff(int valueType, String text, String[] ids);

    public static native int type(long handle);
}
