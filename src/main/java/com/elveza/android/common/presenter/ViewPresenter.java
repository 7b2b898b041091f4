package com.elveza.android.common.presenter;

import com.elveza.android.common.view.StatusView;

/**
 * 基本Presenter
 */
public interface ViewPresenter {

    /**
     * 设置View
     */
    void setView(StatusView view);

    /**
     * 刷新页面
     */
    void start();

    /**
     * 刷新页面停止
     */
    void stop();
}
