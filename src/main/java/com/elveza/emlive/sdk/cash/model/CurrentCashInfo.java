package com.elveza.emlive.sdk.cash.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.math.BigDecimal;

/**
 * The user's cash account: tickets held, withdrawable and in process, cash taken so far, the withdrawal fee rate and whether an Alipay account is bound.
 */
public class CurrentCashInfo implements Serializable {

    @SerializedName("virtualcy_num")
    private BigDecimal virtualcyNum;

    @SerializedName("available_virtualcy_num")
    private BigDecimal availableVirtualCynum;

    @SerializedName("current_virtualcy_num")
    private BigDecimal currentVirtualCynum;

    @SerializedName("receive_virtualcy_num")
    private BigDecimal receiveVirtualCynum;

    @SerializedName("cash_history_amount")
    private BigDecimal cashHistoryAmount;

    @SerializedName("pay_fee_percentage")
    private BigDecimal payFeePercentage;

    @SerializedName("is_bind_ali")
    private boolean bindAli;

    public BigDecimal getVirtualcyNum() {
        return virtualcyNum;
    }

    public void setVirtualcyNum(BigDecimal virtualcyNum) {
        this.virtualcyNum = virtualcyNum;
    }

    public BigDecimal getAvailableVirtualCynum() {
        return availableVirtualCynum;
    }

    public void setAvailableVirtualCynum(BigDecimal availableVirtualCynum) {
        this.availableVirtualCynum = availableVirtualCynum;
    }

    public BigDecimal getCurrentVirtualCynum() {
        return currentVirtualCynum;
    }

    public void setCurrentVirtualCynum(BigDecimal currentVirtualCynum) {
        this.currentVirtualCynum = currentVirtualCynum;
    }

    public BigDecimal getReceiveVirtualCynum() {
        return receiveVirtualCynum;
    }

    public void setReceiveVirtualCynum(BigDecimal receiveVirtualCynum) {
        this.receiveVirtualCynum = receiveVirtualCynum;
    }

    public BigDecimal getCashHistoryAmount() {
        return cashHistoryAmount;
    }

    public void setCashHistoryAmount(BigDecimal cashHistoryAmount) {
        this.cashHistoryAmount = cashHistoryAmount;
    }

    public BigDecimal getPayFeePercentage() {
        return payFeePercentage;
    }

    public void setPayFeePercentage(BigDecimal payFeePercentage) {
        this.payFeePercentage = payFeePercentage;
    }

    public boolean isBindAli() {
        return bindAli;
    }

    public void setBindAli(boolean bindAli) {
        this.bindAli = bindAli;
    }
}
