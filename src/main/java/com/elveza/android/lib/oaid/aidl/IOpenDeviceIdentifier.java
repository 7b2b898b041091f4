/*
 * Wraps a raw binder for a remote identifier service and fetches one string from it in a single
 * synchronous transaction. getOpenDeviceId sends only the interface token as transaction 1 and
 * returns the reply string, or null when anything fails.
 */
package com.elveza.android.lib.oaid.aidl;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public interface IOpenDeviceIdentifier extends IInterface {

    final class OpenDeviceIdentifierProxy implements IOpenDeviceIdentifier {

        private IBinder binder;

        public OpenDeviceIdentifierProxy(IBinder binder) {
            this.binder = binder;
        }

        @Override
        public IBinder asBinder() {
            return binder;
        }

        public String getOpenDeviceId() {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
                binder.transact(1, data, reply, 0);
                // Rethrows an error the service wrote into the reply. The catch turns that, a null
                // binder or a dead remote into a null result.
                reply.readException();
                String oaid = reply.readString();
                data.recycle();
                reply.recycle();
                return oaid;
            } catch (Throwable t) {
                // The parcels come from a shared pool, so both paths recycle them before
                // returning.
                data.recycle();
                reply.recycle();
                return null;
            }
        }
    }

}
