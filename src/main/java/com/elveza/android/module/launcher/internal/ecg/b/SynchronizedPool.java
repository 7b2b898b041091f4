/*
 * Lets SimplePool be used from several threads by running every acquire and release under one
 * private lock, so the size counter and the item array change together.
 */
package com.elveza.android.module.launcher.internal.ecg.b;

import com.elveza.android.module.launcher.internal.ecg.EcgComponentFactory;

class SynchronizedPool<T> extends SimplePool<T> {

    private final Object lock = new Object();

    SynchronizedPool(int maxPoolSize) {
        super(maxPoolSize);
    }

    @Override
    public T acquire(EcgComponentFactory app) {
        synchronized (lock) {
            return super.acquire(app);
        }
    }

    @Override
    public boolean release(EcgComponentFactory app, T instance) {
        synchronized (lock) {
            return super.release(app, instance);
        }
    }

}
