/*
 * Market codes are read from HkTradeDict values when the class is first loaded, and stay fixed
 * after that. The refresh intervals are held in seconds: 900, 1800, 3600 and 10800.
 */
package com.elveza.android.common.util;

import com.elveza.service.hk.trade.common.HkTradeDict;

/**
 * 交易市场编码
 */
public class MarketCodeConstants {
    /**
     * 港股
     */
    public static final String hkMarketCode = HkTradeDict.scdm_hk.getValue();
    /**
     * 美股
     */
    public static final String usMarketCode = HkTradeDict.scdm_usa.getValue();
    public static final String haMarketCode = HkTradeDict.scdm_ha.getValue();
    public static final String saMarketCode = HkTradeDict.scdm_sa.getValue();
    /**
     * 沪港通
     */
    public static final String hgtMarketCode = HkTradeDict.scdm_hgt.getValue();
    /**
     * 深港通
     */
    public static final String sgtMarketCode = HkTradeDict.scdm_sgt.getValue();



    /**
     * 刷新时间间隔(秒): 15分钟 30分钟 60分钟 3小时
     */
    public static final int[] refreshIntervals = new int[] { 15 * 60, 30 * 60, 60 * 60, 180 * 60};

}
