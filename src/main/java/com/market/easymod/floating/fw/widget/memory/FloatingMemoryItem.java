/*
 * Parcelable record of one memory hit: its address, displayed content, a remark and a ValueType
 * that defaults to I. writeToParcel writes the fields in a fixed order with the type stored by
 * name. The Parcel constructor reads them back in that same order.
 */
package com.market.easymod.floating.fw.widget.memory;

import android.os.Parcel;
import android.os.Parcelable;

import com.market.easymod.floating.helper.Logger;
import com.market.easymod.floating.helper.memory.ValueType;

public class FloatingMemoryItem implements Parcelable {

    public long address;
    public String content;
    public String remark;
    public ValueType valueType = ValueType.I;

    public FloatingMemoryItem() {
    }

    public FloatingMemoryItem(long address, int valueType, String content) {
        this.address = address;
        this.content = content;
        try {
            // The int is an index into ValueType's declaration order. An out-of-range index is
            // caught, and the type stays I.
            this.valueType = ValueType.values()[valueType];
        } catch (Exception e) {
            // ignore
        }
        Logger.d("GamePluginLog", "FloatingMemoryItem", Long.toHexString(address), valueType, content);
    }

    public FloatingMemoryItem(Parcel in) {
        address = in.readLong();
        content = in.readString();
        remark = in.readString();
        try {
            // The type is looked up by name. An unknown or null name is caught, which leaves the
            // default I.
            valueType = ValueType.valueOf(in.readString());
        } catch (Exception e) {
            // ignore
        }
    }

    public boolean isFloatType() {
        return ValueType.F.equals(valueType);
    }

    public boolean isDecimalType() {
        return ValueType.D.equals(valueType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor: address as a long, then content, remark
        // and the type name as strings.
        dest.writeLong(address);
        dest.writeString(content);
        dest.writeString(remark);
        dest.writeString(valueType.name());
    }

    public static final Parcelable.Creator<FloatingMemoryItem> CREATOR
            = new Parcelable.Creator<FloatingMemoryItem>() {
        @Override
        public FloatingMemoryItem createFromParcel(Parcel in) {
            return new FloatingMemoryItem(in);
        }

        @Override
        public FloatingMemoryItem[] newArray(int size) {
            return new FloatingMemoryItem[size];
        }
    };

}
