/*
 * Queries a remote binder service for one identifier string in a single synchronous call and
 * yields null on failure.
 */
package com.elveza.android.lib.oaid.aidl;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public interface ISupplementaryDid extends IInterface {
    final class SupplementaryDidProxy implements ISupplementaryDid {

        private IBinder binder;

        public SupplementaryDidProxy(IBinder binder) {
            this.binder = binder;
        }

        @Override
        public IBinder asBinder() {
            return binder;
        }

        public String getSupplementaryId() {
            String didOrOaid = null;
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.asus.msa.SupplementaryDID.IDidAidlInterface");
                // Transaction code 3 selects the remote method and has to match the service side.
                // Flag 0 blocks until the reply arrives.
                binder.transact(3, data, reply, 0);
                reply.readException();
                didOrOaid = reply.readString();
            } catch (Throwable t) {
            }
            // Both parcels are recycled whether or not the call threw, and didOrOaid is still null
            // if it did.
            data.recycle();
            reply.recycle();
            return didOrOaid;
        }
    }
}
