package com.elveza.android.module.launcher.internal.splash;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;

/**
 * Keeps the splash ad fresh while the home screen lives: the polling request starts once home is
 * created, and each later return to home asks again if the user's data changed meanwhile.
 */
public class SplashHomeObserver implements LifecycleObserver {

    private boolean resumed;

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        SplashAdManager.getInstance().scheduleRequest();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        // The first resume follows onCreate, whose scheduled request is still pending.
        if (resumed) {
            SplashAdManager.getInstance().checkToRequest();
        }
        resumed = true;
    }
}
