/*
 * Ties an object to an Android Lifecycle: it registers itself as an observer when built and
 * removes itself when the lifecycle reaches ON_DESTROY, logging both steps.
 */
package com.elveza.launcher;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;

import com.elveza.android.util.log.Logger2;

public class BaseLauncherLifeObserver implements LifecycleObserver {
    private static final String TAG = "BaseLauncherLifeObserver";

    protected Lifecycle lifecycle;

    /**
     * The lifecycle must be non-null, since it is dereferenced right here.
     */
    public BaseLauncherLifeObserver(Lifecycle lifecycle) {
        this.lifecycle = lifecycle;
        this.lifecycle.addObserver(this);
        Logger2.debug(TAG, "add observer " + getClass().getSimpleName());
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        lifecycle.removeObserver(this);
        Logger2.debug(TAG, "remove observer " + getClass().getSimpleName());
    }
}
