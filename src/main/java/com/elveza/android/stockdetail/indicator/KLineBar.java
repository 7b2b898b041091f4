package com.elveza.android.stockdetail.indicator;

/**
 * One bar of a K-line series as the charts and indicators read it. Prices are the raw integer
 * values of the quote protocol (scaled by the stock's decimal places), volumes in shares.
 */
public class KLineBar {
    /** yyyyMMdd for day cycles, yyMMddHHmm for minute cycles */
    public int date;
    public long time;
    /** the cost record's own date where it differs from the bar's time */
    public long sourceTime;
    /** position of the bar in the whole series */
    public int index;
    public long open;
    public long high;
    public long low;
    public long close;
    public long volume;
    public long totalVolume;
    public long afterHoursVolume;
    public long amount;
    public long turnoverRate;
    public long averagePrice;
    public long openInterest;
    public long amountRowValue;
    public long rawValue;
    public long adjustedValue;
    public long blockValue;
    public long closeSeriesMain;
    public long closeSeriesAux;
    public long capitalTrendValue;
    public long[] capitalGameValues;
    public long[] boardValues;
    public long ma30Value;
    public long yearlyValue;
    public long minuteValue;
    public long ma7Value;
    public long[] p;
    public long peRatio;
    public long psRatio;
    public long priceToBookMrq;
    public long priceToCashFlowTtm;
    public long ddxValue;
    public long ddyValue;
    public long lineValue;
    public long barValue;
    public long moneyFlow;
    public long retailValue;
    public long mainForceValue;
}
