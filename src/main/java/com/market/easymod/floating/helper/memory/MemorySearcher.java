/*
 * Runs memory scans through the FuckMem native methods and passes the outcome to every registered
 * MemorySearchCallback listener. The value type, text, phase and selected item are read from
 * MemorySearchState when a call runs, so they must be set before startSearch or commitWrite. One
 * native handle is kept across scans: a first scan replaces it, later scans refine it, and release
 * frees it. Listeners get the item list through onResultsReady, or only a count through onProgress
 * when the total is above RESULT_LIMIT.
 */
package com.market.easymod.floating.helper.memory;

import com.market.easymod.R;
import com.market.easymod.floating.VirtualFloating;
import com.market.easymod.floating.fw.widget.memory.FloatingMemoryItem;
import com.market.easymod.floating.fw.widget.memory.MemorySearchCallback;
import com.market.easymod.floating.helper.ActivityBoundCache;
import com.market.easymod.floating.helper.Logger;
import com.market.easymod.floating.helper.memory.b.MemoryScanner;
import com.market.easymod.floating.helper.toast2.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The class is both a callback cache and a callback, so the static hooks and the scan code call
 * its onX methods, and it relays each call to the cached listeners.
 */
public class MemorySearcher extends ActivityBoundCache<MemorySearchCallback> implements MemorySearchCallback {
    List<MemoryAddress> results = new ArrayList<>();
    private static final String TAG = "MemorySearcher";

    private static volatile MemorySearcher instance;
    /**
     * Set by a first scan and reset to zero by release; zero means no native search is held.
     */
    private long handle;


    private MemorySearcher() {
    }

    /**
     * Static hook that passes a running total to listeners through onProgress on the singleton.
     */
    public static void notifySearchResult(int total) {
        MemorySearcher.getInstance().onProgress(total);
    }
    /**
     * The value argument is ignored; listeners get type -1, value 0 and an empty remark.
     */
    public static void addRecord(int value, long address) {
        MemorySearcher.getInstance().onMemoryFound(-1, address, 0, "");
    }
    /**
     * Double-checked locking; the volatile field makes the new instance visible to other threads.
     */
    public static MemorySearcher getInstance() {
        if (instance == null) {
            synchronized (MemorySearcher.class) {
                if (instance == null) {
                    instance = new MemorySearcher();
                }
            }
        }
        return instance;
    }

    /**
     * results is a field, so entries from earlier calls stay in it. Exceptions are swallowed, and
     * whatever is in results is still delivered.
     */
    private void fetchResults() {
        try {
            ValueType type = MemorySearchState.getInstance().getValueType();
            String text = MemorySearchState.getInstance().getText();
            if (MemorySearchState.getInstance().isFirstScan()) {
                List<MemoryRegion> regions = new ArrayList<>();
                MemoryScanner.readSmaps(regions);
                MemoryScanner.readPageMap(regions, results);
                MemoryScanner.searchMemory(results, type, text, true);
            } else {
                MemoryScanner.searchMemory(results, type, text, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 将 results 转换为 FloatingMemoryItem 列表
        List<FloatingMemoryItem> items = new ArrayList<>();
        for (MemoryAddress result : results) {
            FloatingMemoryItem item = new FloatingMemoryItem();
            item.address = result.address;
            item.valueType = result.valueType;
            items.add(item);
        }

        onResultsReady(items);
    }

    /**
     * A first scan frees the previous handle and the fuzzy scan's handle first. Later scans
     * reuse the handle.
     */
    private void searchMemory() {
        try {
            ValueType type = MemorySearchState.getInstance().getValueType();
            String text = MemorySearchState.getInstance().getText();
            if (MemorySearchState.getInstance().isFirstScan()) {
                // Both handles are freed before a new search starts. If f then throws, handle
                // stays 0.
                release();
                com.market.easymod.floating.helper.memory.search.MemorySearcher.getInstance().release();
                handle = FuckMem.f(type.ordinal(), text, null);
            } else {
                FuckMem.n(handle, text);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<FloatingMemoryItem> items;
        int total = FuckMem.size(handle);
        Logger.log(TAG, "SearchMem", total);
           // Above the limit, listeners see only the count and no list is fetched. At or below it,
           // the full list is read.
           if (total > com.market.easymod.floating.helper.memory.search.MemorySearcher.RESULT_LIMIT) {
            onProgress(total);
        } else {
            // A count of zero or less gives an empty list without calling getResult, so listeners
            // still receive onResultsReady.
            if (total <= 0) {
                items = new ArrayList<>();
            } else {
                items = new ArrayList<>();
                FuckMem.getResult(handle, items);
            }
            onResultsReady(items);
        }
     }

    // 通过 MemoryScanner 写入选中条目的值
    private void updateValue() {
        try {
            ValueType type = MemorySearchState.getInstance().getValueType();
            String text = MemorySearchState.getInstance().getText();
            MemoryScanner.writeValue(MemorySearchState.getInstance().getItem(), type, text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 通过 native 写入选中条目的值
    private void writeValue() {
        boolean ok = false;
        try {
            String text = MemorySearchState.getInstance().getText();
            FloatingMemoryItem item = MemorySearchState.getInstance().getItem();
            // The item's own value type is used here, not the one stored in MemorySearchState. A
            // null item throws inside the try, which leaves ok false.
            ok = FuckMem.m(item.valueType.ordinal(), item.address, text);
            // content changes only after the native write reports success.
            if (ok) item.content = text;
        } catch (Exception ignored) {
        }
        Logger.log(TAG, "FuckMem.m() end", ok);
        // The toast appears only on success. A failure is only logged.
        if (ok) {
            ToastUtils.showToast(VirtualFloating.getInstance().getFloatingState().activity, VirtualFloating.getInstance().getString(R.string.toast_write_success));
        }
    }


    @Override
    public void onMemoryFound(int type, long address, long value, String remark) {
        // items is the inherited listener cache, and each entry that forEachNonNull visits gets
        // the same arguments.
        forEachNonNull(items, new ItemCallback<MemorySearchCallback>() {
            @Override
            public void onItem(MemorySearchCallback item) {
                item.onMemoryFound(type, address, value, remark);
            }
        });
    }

    @Override
    public void onResultsReady(List<FloatingMemoryItem> list) {
        forEachNonNull(items, new ItemCallback<MemorySearchCallback>() {
            @Override
            public void onItem(MemorySearchCallback item) {
                item.onResultsReady(list);
            }
        });
    }

    @Override
    public void onProgress(final int total) {
        Logger.log(TAG, "onSearchResult", total);
        forEachNonNull(items, new ItemCallback<MemorySearchCallback>() {
            @Override
            public void onItem(MemorySearchCallback item) {
                item.onProgress(total);
            }
        });
    }

    /**
     * Runs synchronously: the native scan and the delivery to listeners finish on the caller's
     * thread before this returns.
     */
    public void startSearch() {
        searchMemory();
    }

    /**
     * Writes the text from MemorySearchState to the selected item's address.
     */
    public void commitWrite() {
        writeValue();
    }

    /**
     * Only a nonzero handle is passed to FuckMem.d, and the handle is zeroed once freed.
     */
    public void release() {
        if (handle != 0) {
            FuckMem.d(handle);
            handle = 0;
        }
    }
}
