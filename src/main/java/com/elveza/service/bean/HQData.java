package com.elveza.service.bean;

/**
 * 一只股票的简要行情（P5068 的返回）：涨跌幅、小数位数与最新价，数值均为放大后的整数
 */
public class HQData {
    private final int change;
    private final short decimal;
    private final int latestPrice;

    public HQData(int change, short decimal, int latestPrice) {
        this.change = change;
        this.decimal = decimal;
        this.latestPrice = latestPrice;
    }

    public int getChange() {
        return change;
    }

    public short getDecimal() {
        return decimal;
    }

    public int getLatestPrice() {
        return latestPrice;
    }
}
