/*
 * Binder interface with one call, updateModChange(boolean), laid out like AIDL-generated stubs.
 * VirtualControllerBase is the receiving side: subclasses implement updateModChange, and
 * onTransact dispatches incoming transactions to it. Proxy is the sending side: it marshals the
 * flag into a Parcel and calls transact on the remote binder. Both sides must agree on DESCRIPTOR
 * and on the transaction code.
 */
package com.market.easymod.virtual.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface VirtualListener extends IInterface {
    void updateModChange(boolean enable) throws RemoteException;

    abstract class VirtualControllerBase extends Binder implements VirtualListener {
        private static final String DESCRIPTOR = "com.market.easymod.virtual.action.OnVS4EasyModAction";
        static final int TRANSACTION_updateModChange = (IBinder.FIRST_CALL_TRANSACTION);

        public VirtualControllerBase() {
            // Registers this object under DESCRIPTOR so queryLocalInterface in the same process
            // returns it directly.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static VirtualListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
                // An in-process binder yields the local object with no marshalling; any other
                // binder is wrapped in a Proxy.
                return (localInterface != null && localInterface instanceof VirtualListener) ? (VirtualListener) localInterface : new VirtualControllerBase.Proxy(binder);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_updateModChange: {
                    // Throws unless the sender wrote the same DESCRIPTOR token first, as Proxy
                    // does.
                    data.enforceInterface(DESCRIPTOR);
                    // The flag travels as an int, 1 for true and 0 for false; any nonzero value
                    // reads as true.
                    boolean enable = data.readInt() != 0;
                    this.updateModChange(enable);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements VirtualListener {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public void updateModChange(boolean enable) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(enable ? 1 : 0);
                    // Flags 0 makes the call wait for the reply; readException then rethrows any
                    // exception the receiver wrote.
                    this.remote.transact(TRANSACTION_updateModChange, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both parcels go back to the pool even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }

            }
        }
    }
}
