package com.elveza.emlive.sdk.million.model;

public class MillionMoney {
    private Object allCanCashAmount;

    public Object getAllCanCashAmount() {
        return allCanCashAmount;
    }
}
