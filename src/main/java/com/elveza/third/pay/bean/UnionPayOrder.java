/*
 * Holds a UnionPay order built by UnionPayOrderParser. Only tn and mode are read by
 * PayManager.startUnionPay, which passes them to the UnionPay SDK; callbackName and orderNo are
 * carried for the caller.
 */
package com.elveza.third.pay.bean;

public class UnionPayOrder {

    private String tn;
    private String callbackName;
    private String mode;
    private String orderNo;

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getTn() {
        return tn;
    }

    public void setTn(String tn) {
        this.tn = tn;
    }

    public String getCallbackName() {
        return callbackName;
    }

    public void setCallbackName(String callbackName) {
        this.callbackName = callbackName;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
