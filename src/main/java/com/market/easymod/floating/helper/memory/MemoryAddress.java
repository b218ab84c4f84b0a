package com.market.easymod.floating.helper.memory;

public class MemoryAddress {
    // 地址
    public long address;
    public long value;
    public long previousValue;
    public ValueType valueType = ValueType.I;

    public void setAsFloat() {
        valueType = ValueType.F;
    }

    public void setAsDouble() {
        valueType = ValueType.D;
    }
}
