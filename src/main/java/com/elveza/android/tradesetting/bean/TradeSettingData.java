/*
 * Holds the returned trade settings as plain integer fields, handed to callbacks on a successful
 * upload or fetch.
 */
package com.elveza.android.tradesetting.bean;

import java.io.Serializable;

/**
 * Describe: 交易设置数据
 */

public class TradeSettingData implements Serializable {

    public int tradeStyle;
    public int creditTradeStyle;

    public int tradePositionStyle;
    public int tradePositionSort;

    public int ggtMoneyType;
    public int ggtBuyChannel;
    public int defaultHomePage;
    public int tradePrivacySetting;

    @Override
    public String toString() {
        // Fields are concatenated with no separator, e.g. tradeStyle 1 and creditTradeStyle 0 give
        // "tradeStyle=1creditTradeStyle=0...".
        return "tradeStyle=" + tradeStyle + "creditTradeStyle=" + creditTradeStyle + "tradePositionStyle=" +
                tradePositionStyle + "tradePositionSort=" + tradePositionSort +
                "ggtMoneyType=" + ggtMoneyType + "ggtBuyChannel=" + ggtBuyChannel + "defaultHomePage=" +
                defaultHomePage+"tradePrivacySetting="+tradePrivacySetting;
    }

}
