/*
 * Background service whose only work is to mark itself active: the static running flag turns true
 * when an intent is handled and false when the service is destroyed. Its lifecycle steps are
 * written to the system log.
 */
package com.elveza.android.module.launcher.internal.testing;

import android.app.IntentService;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import com.elveza.android.util.log.LogConfig;

public class FullLogService extends IntentService {
    /**
     * Volatile, so that other threads reading the flag see the latest value.
     */
    public static volatile boolean running = false;
    private static final boolean logEnabled = LogConfig.enabled && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

    public FullLogService() {
        super("FullLogService");
        Log.i("FullLogService", "new instance");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("FullLogService", "onCreate");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        running = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        running = false;
        Log.i("FullLogService", "onDestroy");
    }
}
