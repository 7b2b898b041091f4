/*
 * Fetches an identifier string from a remote binder service for a given package name and key in
 * one synchronous call. Any failure yields null.
 */
package com.elveza.android.lib.oaid.aidl;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

/**
 * interface of AIDL for OpenID
 *
 */
public interface IOpenId extends IInterface {

    final class OpenIdProxy implements IOpenId{
            public IBinder binder;

            public OpenIdProxy(IBinder binder) {
                this.binder = binder;
            }

            @Override
            public IBinder asBinder() {
                return binder;
            }

            public String getOuid(String packageName, String key) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.heytap.openid.IOpenID");
                    // Arguments are written in the order the service reads them: package name,
                    // key, then a fixed type literal.
                    data.writeString(packageName);
                    data.writeString(key);
                    data.writeString("OUID");
                    binder.transact(1, data, reply, 0);
                    reply.readException();
                    // The string is read before the finally block recycles both parcels, so the
                    // returned value is not lost.
                    return reply.readString();
                } catch (Throwable th) {
                } finally {
                    data.recycle();
                    reply.recycle();
                }
                // Reached only when the call threw, after the parcels are recycled.
                return null;
            }
        }
    }
