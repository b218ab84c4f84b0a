package com.market.easymod.floating.helper.memory.search;

/**
 * Called from the task that MemorySearcher.search submits to the pool. onStart also repeats per
 * page or record as a count update.
 */
public interface SearchListener {
    /**
     * 开始搜索
     * @param state 状态
     */
    void onStart(SearchState state);

    /**
     * 搜索进度
     * @param state 状态
     */
    void onProgress(SearchState state);

    /**
     * 结束搜索
     * @param state 状态
     */
    void onFinish(SearchState state);
}
