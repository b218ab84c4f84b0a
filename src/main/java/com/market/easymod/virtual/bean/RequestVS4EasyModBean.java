/*
 * Parcelable request that carries a package name, an event key and value, a pid, a URL and an
 * optional VirtualListener callback between processes. The listener travels as a strong binder. On
 * the reading side, asInterface turns it back into a local object or a proxy, so callbacks reach
 * the process that created it.
 */
package com.market.easymod.virtual.bean;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.market.easymod.virtual.listener.VirtualListener;

public class RequestVS4EasyModBean implements Parcelable {
    public String packageName;
    public String eventKey, eventValue;
    public int pid;
    public String url;
    public VirtualListener onVS4EasyModAction;

    public RequestVS4EasyModBean() {
    }

    /**
     * Fields are read in the exact order writeToParcel writes them; changing one side without the
     * other misreads every later field.
     */
    protected RequestVS4EasyModBean(Parcel in) {
        packageName = in.readString();
        eventKey = in.readString();
        eventValue = in.readString();
        pid = in.readInt();
        url = in.readString();
        IBinder iBinder = in.readStrongBinder();
        // A null binder means no listener was sent, and the field stays null.
        if (iBinder != null) {
            onVS4EasyModAction = VirtualListener.VirtualControllerBase.asInterface(iBinder);
        }
    }

    public RequestVS4EasyModBean(String pkg) {
        packageName = pkg;
    }

    public static final Creator<RequestVS4EasyModBean> CREATOR = new Creator<RequestVS4EasyModBean>() {
        @Override
        public RequestVS4EasyModBean createFromParcel(Parcel in) {
            return new RequestVS4EasyModBean(in);
        }

        @Override
        public RequestVS4EasyModBean[] newArray(int size) {
            return new RequestVS4EasyModBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "RequestVS4FloatingBean{" +
                "packageName='" + packageName + '\'' +
                ", eventKey='" + eventKey + '\'' +
                ", eventValue='" + eventValue + '\'' +
                ", pid=" + pid +
                ", onVS4EasyModAction=" + onVS4EasyModAction +
                ", url='" + url + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(eventKey);
        dest.writeString(eventValue);
        dest.writeInt(pid);
        dest.writeString(url);
        // Writes null when there is no listener, which the reading constructor checks for.
        dest.writeStrongBinder(onVS4EasyModAction != null ? onVS4EasyModAction.asBinder() : null);
    }
}
