/*
 * Sets a page's title, subtitle and button text; OptionsView extends it.
 */
package com.elveza.android.common.view;

public interface TitledView {
    /**
     * 显示主标题
     */
    void showTitle(String text);

    /**
     * 显示副标题
     */
    void showSubtitle(String text);

    /**
     * 显示按钮文字
     */
    void showButtonText(String text);
}
