package com.elveza.android.common.view;

import android.support.annotation.StringRes;

/**
 * 为交易页面抽取出共同特征
 */
@Deprecated
public interface CommonView {

    /**
     * 显示错误信息
     */
    void showToastText(String msg);

    /**
     * 显示警告信息
     */
    void showWarning(String msg);

    /**
     * 结束加载
     */
    void finishLoading();

    /**
     * 隐藏加载数据提示
     */
    void hideLoading();

    /**
     * 出现错误后重试
     */
    void onRetry();

    /**
     * 下拉刷新
     */
    void onRefresh();

    /**
     * 显示信息
     */
    void showInfo(String msg);

    /**
     * 显示成功信息
     */
    void showSuccess(String msg);

    /**
     * 显示错误码提示
     */
    void showErrorCode(int code);

    /**
     * 清空输入框
     */
    void clearInput();

    /**
     * 关闭所有弹窗
     */
    void dismissDialog();

    /**
     * 在title显示的文字
     */
    void showTitleRes(@StringRes int id);

    /**
     * 在hint显示的文字
     */
    void showHintRes(@StringRes int id);
}
