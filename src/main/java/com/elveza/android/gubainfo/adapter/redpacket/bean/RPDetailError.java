package com.elveza.android.gubainfo.adapter.redpacket.bean;

/**
 * 红包详情加载失败时的提示行
 */
public class RPDetailError {
    private String errorText;

    public RPDetailError(String errorText) {
        this.errorText = errorText;
    }

    public String getErrorText() {
        return errorText;
    }
}
