package com.market.easymod.floating.helper.memory.base;

/**
 * Base class of the searchers.
 */
public class BaseSearcher {
}
