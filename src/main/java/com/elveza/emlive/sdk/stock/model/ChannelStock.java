package com.elveza.emlive.sdk.stock.model;

public class ChannelStock {
    private String chineseName;
    private boolean stockCode;

    public String getChineseName() {
        return chineseName;
    }

    public boolean getStockCode() {
        return stockCode;
    }
}
