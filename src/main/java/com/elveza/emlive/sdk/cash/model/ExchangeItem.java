package com.elveza.emlive.sdk.cash.model;

public class ExchangeItem {
    private Object exchange_virtual_num;
    private Object exchange_diamond_num;
    private Object exchange_id;

    public Object getExchange_virtual_num() {
        return exchange_virtual_num;
    }

    public Object getExchange_diamond_num() {
        return exchange_diamond_num;
    }

    public Object getExchange_id() {
        return exchange_id;
    }
}
