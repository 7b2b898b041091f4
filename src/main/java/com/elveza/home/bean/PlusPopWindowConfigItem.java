package com.elveza.home.bean;

import android.view.Gravity;

/**
 * 首页“+”弹窗的一个入口，字段同九宫格图标配置（标题、跳转地址、排序、埋点）。
 * 文字的对齐方式默认左对齐、垂直居中（图标在文字左边）；网页自定义的弹窗入口改为居中。
 */
public class PlusPopWindowConfigItem extends BaseIconConfigItem {

    private int textViewGrivaty = Gravity.LEFT | Gravity.CENTER_VERTICAL;

    public int getTextViewGrivaty() {
        return textViewGrivaty;
    }

    public void setTextViewGrivaty(int textViewGrivaty) {
        this.textViewGrivaty = textViewGrivaty;
    }
}
