package com.elveza.android.tradefp.callback;

/**
 * 设置标题栏文字回调接口
 */

public interface TitleCallback {
    /**
     * 抽象设置标题栏文字方法
     * @param titleText 标题文字
     */
    void setTitleText(String titleText);
}
