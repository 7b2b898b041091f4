package com.elveza.android.ad;

/**
 * 按股票类型投放的广告
 */
public interface StockTypedAd {

    /**
     * Comma-separated stock types ("sh,sz,hk,usa,fund,other"); empty means every stock.
     */
    String getStockTypes();
}
