/*
 * Mutable holder for a payment outcome made of a success flag, a message, a trade number and a
 * Serializable extra. Each field keeps its Java default, false or null, until its setter is
 * called.
 */
package com.elveza.android.module.pay.bean;

import java.io.Serializable;

public class PayInfo {
    /**
     * Backs getSuccess and setSuccess, which read and write this field directly.
     */
    private boolean succes;

    private String message;

    private String tradeNo;

    /**
     * 其他获取的数据
     */
    private Serializable extra;

    public boolean getSuccess() {
        return succes;
    }

    public void setSuccess(boolean success) {
        this.succes = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public Serializable getExtra() {
        return extra;
    }

    public void setExtra(Serializable extra) {
        this.extra = extra;
    }
}
