package com.elveza.android.network.bean;

/**
 * 板块排行的一项: a board's name and its change rate, a scaled number that NumberFormatter shows
 * with precision decimals.
 */
public class BkRankItem {

    private final String name;
    private final double changeRate;
    private final int precision;

    public BkRankItem(String name, double changeRate, int precision) {
        this.name = name;
        this.changeRate = changeRate;
        this.precision = precision;
    }

    public String getName() {
        return name;
    }

    public double getChangeRate() {
        return changeRate;
    }

    public int getPrecision() {
        return precision;
    }
}
