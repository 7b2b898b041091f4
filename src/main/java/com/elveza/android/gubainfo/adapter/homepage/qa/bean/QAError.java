package com.elveza.android.gubainfo.adapter.homepage.qa.bean;

/**
 * 问答列表中的错误提示行
 */
public class QAError {

    private final int errorCode;
    private final String errorMessage;

    public QAError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
