/*
 * Plain holder of preformatted quote detail strings; every field starts as
 * DataFormatter.SYMBOL_DASH so one never set by a caller shows that placeholder rather than null.
 */
package com.elveza.android.stockdetail.bean;

import com.elveza.android.data.DataFormatter;

public class DetailFields {
    public String openPrice = DataFormatter.SYMBOL_DASH;
    public String highPrice = DataFormatter.SYMBOL_DASH;
    public String lowPrice = DataFormatter.SYMBOL_DASH;
    public String closePrice = DataFormatter.SYMBOL_DASH;
    public String turnover = DataFormatter.SYMBOL_DASH;
    public String volume = DataFormatter.SYMBOL_DASH;
    public String peRatio = DataFormatter.SYMBOL_DASH;
    public String pbRatio = DataFormatter.SYMBOL_DASH;
    public String marketCap = DataFormatter.SYMBOL_DASH;
    public String floatCap = DataFormatter.SYMBOL_DASH;
    public String totalShares = DataFormatter.SYMBOL_DASH;
    public String floatShares = DataFormatter.SYMBOL_DASH;
}
