package com.elveza.android.gubainfo.qa.util;

import android.text.TextUtils;

/**
 * 问答文本的展示格式
 */
public class QAShowTextUtil {

    /**
     * 文本为空时显示占位符
     */
    public static String getText(String text, String placeholder) {
        return TextUtils.isEmpty(text) ? placeholder : text;
    }
}
