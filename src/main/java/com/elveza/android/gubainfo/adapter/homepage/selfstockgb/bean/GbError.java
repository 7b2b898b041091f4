package com.elveza.android.gubainfo.adapter.homepage.selfstockgb.bean;

/**
 * 列表中的错误/无数据提示行
 */
public class GbError {

    private final int errorCode;
    private final String errorMsg;

    public GbError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
