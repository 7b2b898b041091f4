package com.elveza.mars.im.service;

import android.content.Context;
import android.os.Binder;
import android.os.Handler;

import com.elveza.mars.im.MarsLogger;

/**
 * The binder that MarsServiceNative hands to every caller: it keeps the service's context, the
 * liveness upload task and the main-thread handler, and starts once. The long link itself is the
 * Mars library's (no native stack in this build, see stubs/com/tencent/mars).
 */
public class MarsClient extends Binder {

    private static final String TAG = "MarsClient";

    private final Context context;
    private final LivenessUploadTask livenessUploadTask;
    private Handler handler;
    private boolean started;

    public MarsClient(Context context, LivenessUploadTask livenessUploadTask) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.livenessUploadTask = livenessUploadTask;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /** Starts the client once; a second call while it runs does nothing. */
    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        MarsLogger.info(TAG, "mars_im client started");
    }
}
