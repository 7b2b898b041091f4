/*
 * Loading lifecycle for a page: show or hide a loading hint, show content or an error, retry.
 */
package com.elveza.android.common.view;

public interface LoadableView {
    /**
     * 显示正在加载数据提示
     */
    void showLoading();
    void showError(String msg);
    void showCodeError(int code, String msg);
    /**
     * 隐藏加载数据提示
     */
    void hideLoading();

    /**
     * 显示内容
     */
    void showContent(String msg);
    /**
     * 出现错误后重试
     */
    void onRetry();
}
