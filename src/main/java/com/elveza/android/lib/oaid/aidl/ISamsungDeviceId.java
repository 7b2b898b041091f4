/*
 * Reads one identifier string from a remote binder service through a synchronous transaction that
 * sends only the interface token.
 */
package com.elveza.android.lib.oaid.aidl;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public interface ISamsungDeviceId extends IInterface {
    public class SamsungDeviceIdProxy implements ISamsungDeviceId {

        private IBinder binder;

        public SamsungDeviceIdProxy(IBinder binder) {
            this.binder = binder;
        }

        @Override
        public IBinder asBinder() {
            return binder;
        }

        public String getSamsungId() {
            String samsungId = null;

            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
                data.writeInterfaceToken("com.samsung.android.deviceidservice.IDeviceIdService");
                binder.transact(1, data, reply, 0);
                reply.readException();
                // Stays null if the transaction, a remote exception or a null binder throws.
                samsungId = reply.readString();
            } catch (Throwable t) {

            }

            // Recycling runs after the try on both paths, so the pooled parcels are returned
            // before the method returns.
            reply.recycle();
            data.recycle();

            return samsungId;
        }
    }
}
