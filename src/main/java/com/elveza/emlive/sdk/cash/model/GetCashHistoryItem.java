package com.elveza.emlive.sdk.cash.model;

import java.math.BigDecimal;

/**
 * One withdrawal in the history: the amount, when it was asked for, and where it stands.
 */
public class GetCashHistoryItem {
    private BigDecimal cashAmount;
    private String createTime;
    private String stateDesc;

    public BigDecimal getCashAmount() {
        return cashAmount;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getStateDesc() {
        return stateDesc;
    }
}
