package com.elveza.service.pay.readpk.bean;

import java.io.Serializable;

/**
 * 红包支付下单的返回：code 为 0 表示成功，msg 为交易号或错误信息，data 为支付参数。
 */
public class RedPKPayResp implements Serializable {
    private int code;
    private String msg;
    private String data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }
}
