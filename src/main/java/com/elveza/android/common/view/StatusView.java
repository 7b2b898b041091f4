/*
 * Page callbacks for hint, warning and reason messages, hiding all of them, and page show and
 * hide.
 */
package com.elveza.android.common.view;

public interface StatusView {
    /**
     * 显示提示
     */
    void showHint(String text);

    /**
     * 显示警告消息
     */
    void showWarning2(String message);

    /**
     * 显示拒绝原因
     */
    void showReason(String content);

    /**
     * 隐藏所有提示消息
     */
    void hideAll();

    /**
     * 页面显示
     */
    void onPageShow();

    /**
     * 页面隐藏
     */
    void onPageHide();
}
