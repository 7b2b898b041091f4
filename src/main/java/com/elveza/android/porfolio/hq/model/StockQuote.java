/*
 * Holds one stock's quote fields, which PortfolioQuoteParser fills, plus an optional chart config
 * and order-book detail.
 */
package com.elveza.android.porfolio.hq.model;

import com.elveza.android.porfolio.hq.PriceCalculator;

public class StockQuote {
    public String code = PriceCalculator.DASH_PLACEHOLDER;
    public long preClose;
    public long open;
    public long high;
    public long low;
    public short status;
    public long turnover;
    public long lastPrice;
    public int lotSize;
    public int digits;
    public int marketType;
    public boolean pushed;
    public boolean normalStatus;
    public ChartConfig detail;
    public QuoteDetail quoteDetail;

    /**
     * Restores every field to its initial value; because quoteDetail becomes null, the next
     * applyResponse builds a fresh QuoteDetail.
     */
    public void reset() {
        code = PriceCalculator.DASH_PLACEHOLDER;
        preClose = 0L;
        open = 0L;
        high = 0L;
        low = 0L;
        status = 0;
        turnover = 0L;
        lastPrice = 0L;
        lotSize = 0;
        digits = 0;
        marketType = 0;
        pushed = false;
        normalStatus = false;
        detail = null;
        quoteDetail = null;
    }
}
