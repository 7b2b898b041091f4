/*
 * Turns a TypedDataMap from the quote protocol into display strings for one stock's issue details.
 * Every field starts as SYMBOL_DASH and parse overwrites a field only when the map holds a usable
 * value, so a missing, empty or non-positive entry keeps the dash, and a second parse leaves
 * earlier values wherever the new map lacks them. Prices are scaled by the map's decimalNum and
 * get a "元" or "元/股" suffix, volumes go through formatVolumn with a "股" suffix, and dates stay as
 * raw integer digits.
 */
package com.elveza.android.stockdetail.bean;

import android.text.TextUtils;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.sdk.net.socket.protocol.p5056.StockQuoteProtocol;

/**
 * 总共15项字段
 */
public class SanBanReleaseData implements Cloneable {
    //股票代码
    public String code;
    //股票名称
    public String name;
    public String cFxStatus;
    public String sOptCode;
    public String iFxPriceZt;
    public String iFxPriceDt;
    public String iFxDate;
    public String iXJStartDate;
    public String iXJEndDate;
    public String iXJPriceDown;
    public String iXJPriceUp;
    public String iXJVolumeDown;
    public String iXJVolumeUp;
    public String iOfflineVolumeDown;
    public String iOfflineVolumeUp;

    public SanBanReleaseData() {
        this.code = DataFormatter.SYMBOL_DASH;
        this.name = DataFormatter.SYMBOL_DASH;
        this.cFxStatus = DataFormatter.SYMBOL_DASH;
        this.sOptCode = DataFormatter.SYMBOL_DASH;
        this.iFxPriceZt = DataFormatter.SYMBOL_DASH;
        this.iFxPriceDt = DataFormatter.SYMBOL_DASH;
        this.iFxDate = DataFormatter.SYMBOL_DASH;
        this.iXJStartDate = DataFormatter.SYMBOL_DASH;
        this.iXJEndDate = DataFormatter.SYMBOL_DASH;
        this.iXJPriceDown = DataFormatter.SYMBOL_DASH;
        this.iXJPriceUp = DataFormatter.SYMBOL_DASH;
        this.iXJVolumeDown = DataFormatter.SYMBOL_DASH;
        this.iXJVolumeUp = DataFormatter.SYMBOL_DASH;
        this.iOfflineVolumeDown = DataFormatter.SYMBOL_DASH;
        this.iOfflineVolumeUp = DataFormatter.SYMBOL_DASH;
    }

    /**
     * A null map returns at once with no field changed. Each field below reads its key from the
     * map up to three times rather than caching it.
     */
    public void parse(TypedDataMap map) {

        if (map == null) {
            return;
        }
        // Read before any field and applied to every price formatted below; prices are skipped
        // when it is missing.
        boolean hasDecimalNum = map.get(StockQuoteProtocol.decimalNum) != null;
        short decimalNum = hasDecimalNum ? map.get(StockQuoteProtocol.decimalNum).shortValue() : 0;


        // Values longer than two characters lose their first two, so "AB1234" becomes "1234"; a
        // one- or two-character value is kept whole, and null or empty leaves code unchanged.
        if (!TextUtils.isEmpty(map.get(StockQuoteProtocol.marketCode))) {
            if (map.get(StockQuoteProtocol.marketCode).length() > 2) {
                this.code = map.get(StockQuoteProtocol.marketCode).substring(2);
            } else {
                this.code = map.get(StockQuoteProtocol.marketCode);
            }
        }

        // Name, option code and status are copied as given whenever non-empty; TextUtils.isEmpty
        // treats null and "" alike, so neither replaces the dash.
        if (!TextUtils.isEmpty(map.get(StockQuoteProtocol.stockName))) {
            this.name = map.get(StockQuoteProtocol.stockName);
        }

        if (!TextUtils.isEmpty(map.get(StockQuoteProtocol.optCode))) {
            this.sOptCode = map.get(StockQuoteProtocol.optCode);
        }

        if (!TextUtils.isEmpty(map.get(StockQuoteProtocol.fxStatus))) {
            this.cFxStatus = map.get(StockQuoteProtocol.fxStatus);

        }


        // Formatted only when decimalNum was present and the raw int is above zero; with
        // decimalNum 2 a raw 1234 goes through formatPrice(1234, 2) and gets "元" appended.
        if (hasDecimalNum && map.get(StockQuoteProtocol.fxPriceZt) != null && map.get(StockQuoteProtocol.fxPriceZt).intValue() > 0) {
            this.iFxPriceZt = DataFormatter.formatPrice(map.get(StockQuoteProtocol.fxPriceZt).intValue(), decimalNum) + "元";
        }
        if (hasDecimalNum && map.get(StockQuoteProtocol.fxPriceDt) != null && map.get(StockQuoteProtocol.fxPriceDt).intValue() > 0) {
            this.iFxPriceDt = DataFormatter.formatPrice(map.get(StockQuoteProtocol.fxPriceDt).intValue(), decimalNum) + "元";
        }
        // Dates are not formatted here: a positive value becomes its decimal digits through string
        // concatenation, and zero or negative leaves the dash.
        if (map.get(StockQuoteProtocol.fxDate) != null && map.get(StockQuoteProtocol.fxDate).intValue() > 0) {
            this.iFxDate = "" + map.get(StockQuoteProtocol.fxDate);
        }
        if (map.get(StockQuoteProtocol.xjStartDate) != null && map.get(StockQuoteProtocol.xjStartDate).intValue() > 0) {
            this.iXJStartDate = "" + map.get(StockQuoteProtocol.xjStartDate);
        }
        if (map.get(StockQuoteProtocol.xjEndDate) != null && map.get(StockQuoteProtocol.xjEndDate).intValue() > 0) {
            this.iXJEndDate = "" + map.get(StockQuoteProtocol.xjEndDate);
        }
        // Same rule as the two prices above, but with "元/股" as the suffix.
        if (hasDecimalNum && map.get(StockQuoteProtocol.xjPriceDown) != null && map.get(StockQuoteProtocol.xjPriceDown).intValue() > 0) {
            this.iXJPriceDown = DataFormatter.formatPrice(map.get(StockQuoteProtocol.xjPriceDown).intValue(), decimalNum) + "元/股";
        }
        if (hasDecimalNum && map.get(StockQuoteProtocol.xjPriceUp) != null && map.get(StockQuoteProtocol.xjPriceUp).intValue() > 0) {
            this.iXJPriceUp = DataFormatter.formatPrice(map.get(StockQuoteProtocol.xjPriceUp).intValue(), decimalNum) + "元/股";
        }
        // Volumes need no decimalNum; a positive long is passed to formatVolumn and suffixed with
        // "股", otherwise the dash stays.
        if (map.get(StockQuoteProtocol.xjVolumeDown) != null && map.get(StockQuoteProtocol.xjVolumeDown).longValue() > 0L) {
            this.iXJVolumeDown = DataFormatter.formatVolumn(map.get(StockQuoteProtocol.xjVolumeDown).longValue()) + "股";
        }
        if (map.get(StockQuoteProtocol.xjVolumeUp) != null && map.get(StockQuoteProtocol.xjVolumeUp).longValue() > 0L) {
            this.iXJVolumeUp = DataFormatter.formatVolumn(map.get(StockQuoteProtocol.xjVolumeUp).longValue()) + "股";
        }
        if (map.get(StockQuoteProtocol.offlineVolumeDown) != null && map.get(StockQuoteProtocol.offlineVolumeDown).longValue() > 0L) {
            this.iOfflineVolumeDown = DataFormatter.formatVolumn(map.get(StockQuoteProtocol.offlineVolumeDown).longValue()) + "股";
        }
        if (map.get(StockQuoteProtocol.offlineVolumeUp) != null && map.get(StockQuoteProtocol.offlineVolumeUp).longValue() > 0L) {
            this.iOfflineVolumeUp = DataFormatter.formatVolumn(map.get(StockQuoteProtocol.offlineVolumeUp).longValue()) + "股";
        }
    }

    /**
     * Prints every field in declaration order with its current text, dashes included.
     */
    @Override
    public String toString() {
        return "SanBanReleaseData{"
                + "code='" + code + '\''
                + ", name='" + name + '\''
                + ", cFxStatus='" + cFxStatus + '\''
                + ", sOptCode='" + sOptCode + '\''
                + ", iFxPriceZt='" + iFxPriceZt + '\''
                + ", iFxPriceDt='" + iFxPriceDt + '\''
                + ", iFxDate='" + iFxDate + '\''
                + ", iXJStartDate='" + iXJStartDate + '\''
                + ", iXJEndDate='" + iXJEndDate + '\''
                + ", iXJPriceDown='" + iXJPriceDown + '\''
                + ", iXJPriceUp='" + iXJPriceUp + '\''
                + ", iXJVolumeDown='" + iXJVolumeDown + '\''
                + ", iXJVolumeUp='" + iXJVolumeUp + '\''
                + ", iOfflineVolumeDown='" + iOfflineVolumeDown + '\''
                + ", iOfflineVolumeUp='" + iOfflineVolumeUp + '\''
                + '}';
    }
}
