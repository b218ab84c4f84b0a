/*
 * Picks how a search filters candidates; its ordinal is passed to the native filter.
 */
package com.market.easymod.floating.helper.memory.search;

public enum CompareType {
    /**
     * 第一次搜索
     */
    FIRST,
    /**
     * 1.相同
     */
    NO_CHANGE,
    /**
     * 2.变小
     */
    LOWER,
    /**
     * 3.变大
     */
    UPPER
}
