/*
 * Parcelable wrapper for one generic value, written with Parcel.writeValue and read back with
 * readValue using this class's loader, so value must be a type writeValue supports. The cast on
 * reading is unchecked, so a wrong T only fails where value is used.
 */
package com.market.easymod.virtual.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ResultBean<T> implements Parcelable {
    public ResultBean() {
    }

    @SuppressWarnings("unchecked")
    protected ResultBean(Parcel in) {
        value = (T) in.readValue(ResultBean.class.getClassLoader());
    }

    public static final Creator<ResultBean> CREATOR = new Creator<ResultBean>() {
        @SuppressWarnings("rawtypes")
        @Override
        public ResultBean createFromParcel(Parcel in) {
            return new ResultBean(in);
        }

        @Override
        public ResultBean[] newArray(int size) {
            return new ResultBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(value);
    }

    public T value;
}
