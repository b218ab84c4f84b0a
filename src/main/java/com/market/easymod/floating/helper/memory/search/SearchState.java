/*
 * Mutable record of one search run, shared by MemorySearcher with every scanner and passed to each
 * listener callback. The stage picks which scanner filters next, count holds the hit or record
 * total, and results holds items only when the hit count is small enough to fetch.
 */
package com.market.easymod.floating.helper.memory.search;

import com.market.easymod.floating.fw.widget.memory.FloatingMemoryItem;
import com.market.easymod.floating.helper.ActivityBoundCache;
import com.market.easymod.floating.helper.memory.MemoryAddress;

import java.util.ArrayList;
import java.util.List;

public class SearchState extends ActivityBoundCache<SearchListener> {

    private static final String TAG = "SearchState";

    /**
     * 搜索阶段
     */
    public SearchStage stage = SearchStage.FIRST;
    /**
     * 内存片段
     */
    public List<MemoryAddress> regions = new ArrayList<MemoryAddress>();

    /**
     * 搜索内容数量
     */
    public long count;

    /**
     * 搜索结果
     */
    public List<FloatingMemoryItem> results = new ArrayList<FloatingMemoryItem>();

    /**
     * Resets to a fresh first search: count 0, stage FIRST, results cleared in place.
     */
    public void reset() {
        this.count = 0;
        this.stage = SearchStage.FIRST;
        // Cleared in place, so code still holding this list sees it empty; scanners may also
        // assign a new list.
        this.results.clear();
    }

    public boolean isFirstStage() {
        return SearchStage.FIRST.equals(stage);
    }

    public boolean isSecondStage() {
        return SearchStage.SECOND.equals(stage);
    }

}
