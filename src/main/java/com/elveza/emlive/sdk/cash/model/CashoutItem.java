/*
 * Plain record of one cash-out entry. It has no @SerializedName annotations, so any name-based
 * JSON mapping uses the snake_case field names themselves, and renaming a field changes the key it
 * expects.
 */
package com.elveza.emlive.sdk.cash.model;

import java.math.BigDecimal;

public class CashoutItem {

    private String cashno;
    private String uid;
    /**
     * Amounts are BigDecimal so decimal values stay exact instead of taking binary floating-point
     * rounding. Compare them with compareTo, because equals also compares scale: 2.0 and 2.00 are
     * not equal.
     */
    private BigDecimal total_amount;
    private BigDecimal actual_amount;
    /**
     * Times are kept as unparsed strings, so parsing them or ordering by time is left to the
     * caller.
     */
    private String send_time;
    private String account_time;
    private String status_des;
    private String remark;

    public String getCashno() {
        return cashno;
    }

    public void setCashno(String cashno) {
        this.cashno = cashno;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public BigDecimal getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(BigDecimal total_amount) {
        this.total_amount = total_amount;
    }

    public BigDecimal getActual_amount() {
        return actual_amount;
    }

    public void setActual_amount(BigDecimal actual_amount) {
        this.actual_amount = actual_amount;
    }

    public String getSend_time() {
        return send_time;
    }

    public void setSend_time(String send_time) {
        this.send_time = send_time;
    }

    public String getAccount_time() {
        return account_time;
    }

    public void setAccount_time(String account_time) {
        this.account_time = account_time;
    }

    public String getStatus_des() {
        return status_des;
    }

    public void setStatus_des(String status_des) {
        this.status_des = status_des;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
