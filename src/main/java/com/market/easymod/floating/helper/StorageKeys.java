/*
 * Holds one shared string constant, DATA_KEY, whose value is data.
 */
package com.market.easymod.floating.helper;

public class StorageKeys {
    public static final String DATA_KEY = "data";
}
