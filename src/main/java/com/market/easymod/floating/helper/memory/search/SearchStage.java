/*
 * Where a search run stands; the state starts at FIRST and filtering sets SECOND.
 */
package com.market.easymod.floating.helper.memory.search;

public enum SearchStage {
    /**
     * 第一次搜索阶段
     */
    FIRST,
    /**
     * 第二次搜索阶段
     */
    SECOND,
    /**
     * 后续搜索阶段
     */
    NEXT
}
