package com.elveza.android.porfolio.hq.model;

/**
 * Price data point.
 */
public class PricePoint {
    /**
     * A single value. ChartConfig keeps an array of these in points.
     */
    public long value;
}
