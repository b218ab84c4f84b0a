/*
 * Holds the one shared search input: the typed text, the value type, the search mode, the selected
 * item and the load phase. MemorySearcher reads these values each time it scans or writes, and
 * InputHelper checks the mode. Choosing an item or going back to the FIRST phase clears the text.
 */
package com.market.easymod.floating.helper.memory;

import android.text.TextUtils;

import com.market.easymod.floating.fw.widget.memory.FloatingMemoryItem;
import com.market.easymod.floating.fw.widget.memory.LoadPhase;
import com.market.easymod.floating.fw.widget.memory.MemoryType;

public class MemorySearchState {
    private static final String TAG = "MemorySearchState";
    private String text = "";  // 初始为空字符串
    private ValueType valueType = ValueType.I;
    private MemoryType searchMode = MemoryType.NORMAL;
    private FloatingMemoryItem item;
    private LoadPhase phase = LoadPhase.FIRST;

    /**
     * Volatile so that an instance created by one thread in the double-checked getInstance is seen
     * fully by other threads.
     */
    private static volatile MemorySearchState instance;

    private MemorySearchState() {
    }

    public static MemorySearchState getInstance() {
        if (instance == null) {
            synchronized (MemorySearchState.class) {
                if (instance == null) {
                    instance = new MemorySearchState();
                }
            }
        }
        return instance;
    }

    public ValueType getValueType() {
        return valueType;
    }

    /**
     * Clearing the text here keeps text typed for one item from carrying over to the next.
     */
    public void setItem(FloatingMemoryItem item) {
        this.item = item;
        this.text = "";  // 重置为空字符串而不是null
    }

    /**
     * Only FIRST clears the text; every other phase leaves it as it is.
     */
    public void setPhase(LoadPhase phase) {
        this.phase = phase;
        if (LoadPhase.FIRST.equals(phase)) {
            this.text = "";  // 重置为空字符串而不是null
        }
    }


    public void setValueType(ValueType valueType) {
        this.valueType = valueType;
    }

    /**
     * No null check. A null text still reads as empty through isTextEmpty and needsReset.
     */
    public void setText(String text) {
        this.text = text;
}

    public LoadPhase getPhase() {
        return phase;
    }

    /**
     * MemorySearcher uses this to choose between starting a new native search and refining the one
     * it holds.
     */
    public boolean isFirstScan() {
        return LoadPhase.FIRST.equals(phase);
    }

    /**
     * InputHelper drops ',' key presses while this returns true.
     */
    public boolean isNormalMode() {
        return MemoryType.NORMAL.equals(searchMode);
    }

    public String getText() {
        return text;
    }

    public boolean isTextEmpty() {
        return TextUtils.isEmpty(text);
    }

    public FloatingMemoryItem getItem() {
        return item;
    }

    /**
     * An address of 0 counts as no item.
     */
    public boolean isItemInvalid() {
        return item == null || item.address == 0;
    }

    /**
     * True when either part is missing: an item at address 0 with text "5" still needs a reset.
     */
    public boolean needsReset() {
        return isItemInvalid() || isTextEmpty();
    }
}
