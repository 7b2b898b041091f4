/*
 * Two ways to show a message: a titled one-button dialog or a toast.
 */
package com.elveza.android.common.view;

public interface DialogView {
    /**
     * 显示提示对话框
     */
    void showDialog(String title, String message, String button);
    /**
     * 显示提示消息 Toast
     */
    void showToast(String message);
}
