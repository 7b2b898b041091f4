/*
 * Carries the title-bar quote for one security: raw prices, rate, decimal lengths and trade
 * status, alongside display-ready strings that default to DataFormatter.SYMBOL_DASH, plus a clone
 * that copies every field shallowly.
 */
package com.elveza.android.stockdetail.bean;

import com.elveza.android.data.DataFormatter;

import java.io.Serializable;

public class StockTitleData implements Serializable, Cloneable {
    // 停牌标志, 默认为false
    public boolean tingPai = false;
    public long newPrice; // 最新价
    public long closePrice; // 昨日收盘价
    public float deltaRate; // 涨跌幅
    public int decLen; // 小数位数

    public int cTradeStatus = 0;         // 交易状态

    public int showDecLen;    //显示小数位

    // 格式化好的字符串，可直接显示到界面
    public String newPriceS = DataFormatter.SYMBOL_DASH;
    public String deltaRateS = DataFormatter.SYMBOL_DASH;
    public String deltaPriceS = DataFormatter.SYMBOL_DASH;
    public String chenJE = DataFormatter.SYMBOL_DASH;
    public String chenJL = DataFormatter.SYMBOL_DASH;
    //涨停板 跌停板
    public String limitUpS = DataFormatter.SYMBOL_DASH;
    public String limitDownS = DataFormatter.SYMBOL_DASH;

    //昨日收盘价显示在界面上
    public String closePriceS = DataFormatter.SYMBOL_DASH;

    public String nextUpPrice = DataFormatter.SYMBOL_DASH;
    public String nextDownPrice = DataFormatter.SYMBOL_DASH;

    public String entrustLimitUpper = DataFormatter.SYMBOL_DASH;

    public String entrustLimitLower = DataFormatter.SYMBOL_DASH;

    public int otcIncomeType;

    /**
     * Narrows the return type to StockTitleData and catches CloneNotSupportedException itself,
     * returning null if it were ever thrown. The copied String fields refer to the same immutable
     * strings as the original.
     */
    @Override
    public StockTitleData clone() {
        StockTitleData stockTitleData = null;
        try {
            stockTitleData = (StockTitleData) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return stockTitleData;
    }
}
