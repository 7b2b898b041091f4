package com.elveza.android.module.launcher.internal.ecg.b;

import com.elveza.android.module.launcher.internal.ecg.EcgComponentFactory;

public interface Pool<T> {

    /**
     * Returns null when nothing is available.
     */
    T acquire(EcgComponentFactory app);

    /**
     * Returns false when the instance was not kept.
     */
    boolean release(EcgComponentFactory app, T instance);

}
