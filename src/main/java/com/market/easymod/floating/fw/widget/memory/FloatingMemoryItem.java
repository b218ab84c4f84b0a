package com.market.easymod.floating.fw.widget.memory;

import android.os.Parcel;
import android.os.Parcelable;

import com.market.easymod.floating.helper.Logger;
import com.market.easymod.floating.helper.memory.ValueType;

public class FloatingMemoryItem implements Parcelable {

    public long timestamp;
    public String content;
    public String remark;
    public ValueType memoryType = ValueType.I;

    public FloatingMemoryItem() {
    }

    public FloatingMemoryItem(long timestamp, int memoryType, String content) {
        this.timestamp = timestamp;
        this.content = content;
        try {
            this.memoryType = ValueType.values()[memoryType];
        } catch (Exception e) {
            // ignore
        }
        Logger.d("GamePluginLog", "FloatingMemoryItem", Long.toHexString(timestamp), memoryType, content);
    }

    public FloatingMemoryItem(Parcel in) {
        timestamp = in.readLong();
        content = in.readString();
        remark = in.readString();
        try {
            memoryType = ValueType.valueOf(in.readString());
        } catch (Exception e) {
            // ignore
        }
    }

    public boolean isFloatType() {
        return ValueType.F.equals(memoryType);
    }

    public boolean isDecimalType() {
        return ValueType.D.equals(memoryType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(timestamp);
        dest.writeString(content);
        dest.writeString(remark);
        dest.writeString(memoryType.name());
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
