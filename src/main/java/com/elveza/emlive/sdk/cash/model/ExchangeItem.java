package com.elveza.emlive.sdk.cash.model;

public class ExchangeItem {
    private int exchange_virtual_num;
    private int exchange_diamond_num;
    private Object exchange_id;

    public int getExchange_virtual_num() {
        return exchange_virtual_num;
    }

    public int getExchange_diamond_num() {
        return exchange_diamond_num;
    }

    public Object getExchange_id() {
        return exchange_id;
    }
}
