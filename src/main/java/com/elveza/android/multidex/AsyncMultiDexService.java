/*
 * Minimal service that exists to be bound: it returns a plain Binder so the client's connection
 * callback fires, and it stops itself if started directly.
 */
package com.elveza.android.multidex;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;

public class AsyncMultiDexService extends Service {

    private final Binder binder = new Binder();

    public AsyncMultiDexService() {
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start request has no work to do, so the service stops at once.
        stopSelf();
        return super.onStartCommand(intent, flags, startId);
    }

}
