package com.elveza.emlive.sdk.cash.model;

import java.math.BigDecimal;
public class CurrentCashInfo {
    private BigDecimal availableVirtualCynum;
    private BigDecimal payFeePercentage;
    private Object cashHistoryAmount;
    private int virtualcyNum;
    private Object currentVirtualCynum;
    private boolean bindAli;

    public BigDecimal getAvailableVirtualCynum() {
        return availableVirtualCynum;
    }

    public BigDecimal getPayFeePercentage() {
        return payFeePercentage;
    }

    public Object getCashHistoryAmount() {
        return cashHistoryAmount;
    }

    public void setBindAli(boolean bindAli) {
        this.bindAli = bindAli;
    }

    public int getVirtualcyNum() {
        return virtualcyNum;
    }

    public Object getCurrentVirtualCynum() {
        return currentVirtualCynum;
    }

    public void getReceiveVirtualCynum() {
    }

    public boolean isBindAli() {
        return bindAli;
    }
}
