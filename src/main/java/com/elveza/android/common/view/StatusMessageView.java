/*
 * Page callbacks for messages, code-tagged warnings, pull-to-refresh and the title.
 */
package com.elveza.android.common.view;

public interface StatusMessageView {
    /**
     * 显示提示消息
     */
    void showMessage(String msg);

    /**
     * 显示警告消息
     */
    void showCodeMessage(int code, String title);

    /**
     * 下拉刷新
     */
    void onRefresh();

    /**
     * 显示标题
     */
    void showTitle(String name);
}
