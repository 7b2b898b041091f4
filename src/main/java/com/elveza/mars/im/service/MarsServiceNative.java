/*
 * Android service that owns one MarsClient for its lifetime. onCreate builds the client and starts
 * it with a main-thread handler. Every bind receives that same client as the binder. onDestroy
 * drops pending handler work before shutting Mars down.
 */
package com.elveza.mars.im.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.elveza.mars.im.MarsLogger;
import com.elribex.android.util.haitunutil.Logger;
import com.tencent.mars.Mars;

public class MarsServiceNative extends Service {
    private static final String TAG = "MarsServiceNative";

    private MarsClient marsClient;

    private Handler handler;

    @Override
    public void onCreate() {
        super.onCreate();
        marsClient = new MarsClient(this, new LivenessUploadTask());
        // The handler posts onto the main thread, and the client is given it before start is
        // called.
        handler = new Handler(getMainLooper());
        marsClient.setHandler(handler);
        marsClient.start();

        Logger.debug(TAG, "mars_im mars service native created");
        MarsLogger.info(TAG, "mars_im mars service native created");
    }

    @Override
    public void onDestroy() {
        Logger.debug(TAG, "mars_im mars service native destroying");
        MarsLogger.info(TAG, "mars_im mars service native destroying");

        if (handler != null) {
            // A null token removes every pending callback and message on this handler, so none of
            // them runs after the service is gone.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        Mars.onDestroy();

        Logger.debug(TAG, "mars_im mars service native destroyed");
        MarsLogger.info(TAG, "mars_im mars service native destroyed");
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger.debug(TAG, "mars_im MarsServiceNative onBind");
        MarsLogger.info(TAG, "mars_im MarsServiceNative onBind");
        return marsClient;
    }

}
