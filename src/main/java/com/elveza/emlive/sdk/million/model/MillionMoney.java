package com.elveza.emlive.sdk.million.model;

/**
 * The prize money the player can cash out, in yuan.
 */
public class MillionMoney {
    private double allCanCashAmount;

    public double getAllCanCashAmount() {
        return allCanCashAmount;
    }
}
