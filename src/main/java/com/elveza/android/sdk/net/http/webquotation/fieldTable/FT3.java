package com.elveza.android.sdk.net.http.webquotation.fieldTable;

import com.google.gson.annotations.SerializedName;

/**
 * 网站行情的字段表: one row of a list or of a code's quote. Fields arrive under their field codes
 * where the screens name the code (f104 to f106 for the rise/fall/flat counts, f119 for the
 * premium they sort by), else under the names below.
 */
public class FT3 {

    public static class DataBean {
        public int priceDecimal;
        public long currentPrice;
        public long changePCT;
        public long change;
        public long lastClosePrice;
        public String stockCode;
        public int marketCode;
        public String stockName;
        public int stockStatus;
        public int decimalType2;
        public String hltRelevantStockCode;
        public int hltRelevantStockMarketCode;
        public String hltRelevantStockName;
        public long hltRelevantStockCurrentPrice;
        public long hltRelevantStockLastClosePrice;
        public int hltRelevantStockDecimal;
        public long hltRelevantStockRate;
        @SerializedName("f119")
        public long hltRelevantStockPremium;
        public int hltRelevantStockStatus;
        @SerializedName("f104")
        public int upStockCount;
        @SerializedName("f105")
        public int downStockCount;
        @SerializedName("f106")
        public int flatStockCount;
        public long index;
    }
}
