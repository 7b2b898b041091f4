/*
 * Result page callbacks: loading hint, result with day and time strings, and cancel.
 */
package com.elveza.android.common.view;

public interface TradeResultView {
    /**
     * 显示加载提示
     */
    void showLoading();

    /**
     * 显示结果界面
     */
    void showResult(String day, String time);

    /**
     * 隐藏加载提示
     */
    void hideLoading();

    /**
     * 取消
     */
    void onCancel();
}
