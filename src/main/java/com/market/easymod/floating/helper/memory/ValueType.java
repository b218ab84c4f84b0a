/*
 * Value types; MemorySearcher sends ordinal() to native code, so their order matters.
 */
package com.market.easymod.floating.helper.memory;

public enum ValueType {
    B,
    S,
    I,
    F,
    D
}
