/*
 * Callbacks for the home page being shown, hidden or refreshed.
 */
package com.elveza.android.module.launcher.internal.home;

/**
 *
 * 主页切换tab的时候的生命周期监听
 */

public interface HomeLifecycleListener {

    void onHomeShow();

    void onHomeHide();

    /**
     * 刷新数据
     */
    void onHomeRefresh();
}
