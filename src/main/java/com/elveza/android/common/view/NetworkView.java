/*
 * Request-state callbacks: progress, network failure, error message and cancellation;
 * TradePasswordDialog implements it.
 */
package com.elveza.android.common.view;

public interface NetworkView {
    /**
     * 显示正在加载数据提示
     */
    void showProgress();

    /**
     * 显示网路连接错误
     */
    void networkException();

    /**
     * 显示错误提示
     */
    void showMessage(String message);

    /**
     * 在请求取消的时候执行动作
     */
    void onCancelled();
}
