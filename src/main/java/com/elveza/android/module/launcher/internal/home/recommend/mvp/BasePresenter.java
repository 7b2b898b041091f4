package com.elveza.android.module.launcher.internal.home.recommend.mvp;

/**
 * A presenter bound to one view between attach and detach.
 */
public interface BasePresenter<V> {

    void attach(V view);

    void detach();
}
