/*
 * Fetches an identifier string from a remote binder service in one synchronous transaction and
 * returns null on any failure.
 */
package com.elveza.android.lib.oaid.aidl;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public interface IZuiDeviceId extends IInterface {
    final class ZuiDeviceIdProxy implements IZuiDeviceId {

        private IBinder binder;

        public ZuiDeviceIdProxy(IBinder binder) {
            this.binder = binder;
        }

        @Override
        public IBinder asBinder() {
            return binder;
        }

        public String getZuiDeviceId() {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.zui.deviceidservice.IDeviceidInterface");
                binder.transact(1, data, reply, 0);
                // Throws if the service wrote an exception into the reply, which sends control to
                // the null return.
                reply.readException();
                return reply.readString();
            } catch (Throwable t) {
                return null;
            } finally {
                // The finally block runs after the return value has been read, so recycling both
                // parcels cannot lose it.
                reply.recycle();
                data.recycle();
            }
        }
    }
}
