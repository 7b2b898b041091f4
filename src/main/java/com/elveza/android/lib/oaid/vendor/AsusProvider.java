/*
 * Obtains the id by binding to a vendor service named by explicit component and action, waiting
 * for the binder and querying it through the ISupplementaryDid proxy. The connection callback and
 * retrieveOaid meet through a one-slot blocking queue. The service is unbound in finally whatever
 * happens, and any caught failure yields null.
 */
package com.elveza.android.lib.oaid.vendor;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.elveza.android.lib.oaid.aidl.ISupplementaryDid;
import com.elveza.android.lib.oaid.base.BaseOaidProvider;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Asus 获取类
 */
public class AsusProvider extends BaseOaidProvider {

    /**
     * Hands the binder from onServiceConnected, which Android delivers on the main thread, to the
     * thread blocked in retrieveOaid.
     */
    private final LinkedBlockingQueue<IBinder> serviceQueue = new LinkedBlockingQueue<>(1);
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                /* put returned binder to queue */
                serviceQueue.put(service);
            } catch (Throwable ignored) {
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    public AsusProvider(Context context) {
        super(context);
    }

    @Override
    protected String retrieveOaid() {
        if (context == null) {
            return null;
        }
        try {
            Intent intent = new Intent();
            intent.setClassName("com.asus.msa.SupplementaryDID",
                    "com.asus.msa.SupplementaryDID.SupplementaryDIDService");
            intent.setAction("com.asus.msa.action.ACCESS_DID");
            if (context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
                // take waits with no timeout, so this must not run on the main thread;
                // OaidProvider calls it from OAIDThread.
                IBinder iBinder = serviceQueue.take();
                ISupplementaryDid.SupplementaryDidProxy iSupplementaryDid = new ISupplementaryDid.SupplementaryDidProxy(iBinder);
                return iSupplementaryDid.getSupplementaryId();
            }
        } catch (Throwable ignored) {
        } finally {
            context.unbindService(serviceConnection);
        }
        return null;
    }
}
