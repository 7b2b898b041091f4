/*
 * Holds one instrument's quote as raw numbers, each paired with a ready-to-show string, for the
 * Stock it wraps. Each setter takes a feed value, scales it with priceScale and decimalNum, stores
 * it and formats it at once. Values that other fields depend on (change percent and amount,
 * amplitude, market values, PE, net value, streak days and period changes) are recomputed from
 * lastSale, with yesterdayClosePrice as the fallback price. So the scale must be set before
 * prices, and the close before setLastSale. getValue and getDisplayValue map column ids 1 to 21 to
 * these fields, and the before/after-market fields are shown only through isBADishVisible.
 */
package com.elveza.stock.bean;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.module.stock.api.R;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.stock.util.StockMarketUtil;

import java.math.BigDecimal;

/**
 * Two instances are equal when their code-with-market matches, so collections treat quotes of the
 * same instrument as one entry whatever their prices.
 */
public class StockInfo implements Cloneable {
    private Stock stock;
    /**
     * Passed as the scale argument to getValueUseBD for every price-like field; set only together
     * with decimalNum.
     */
    private int priceScale;
    // 小数位数
    private int decimalNum;

    /**
     * Many derived fields use lastSale when it is positive and otherwise fall back to
     * yesterdayClosePrice; display helpers also show the dash when this is not positive and the
     * value is zero.
     */
    private double lastSale;
    private String displayLastSale;
    private double yesterdayClosePrice;
    private String displayYesterdayClosePrice;
    private double parentChg;
    private String displayParentChg;
    private double netDelta;
    private String displayNetDelta;
    private double highPrice;
    private String displayHighPrice;
    private double lowPrice;
    private String displayLowPrice;
    private double tradeVolume;
    private String displayTradeVolume;
    private long tradeAmount;
    private String displayTradeAmount;
    /**
     * Fed only by setLiangBi and shown through getDisplayLiangBi and column 8.
     */
    private double liangBi;
    private String displayLiangBi;
    private long totalMarketValue;
    private String displayTotalMarketValue;
    private long netMarketValue;
    private String displayNetMarketValue;
    /**
     * Remembered so setLastSale can recompute total market value and PE; zero means not yet known.
     */
    private long totalShares;
    /**
     * Remembered so setLastSale can recompute float market value and setTurnoverRatio can divide
     * by it; zero means not yet known.
     */
    private long netShares;
    // 净利润
    private double dNetProfit;
    // 季报
    private int season;
    private double pe;
    private String displayPE;
    private double turnoverRatio;
    private String displayTurnoverRatio;
    private double nowHand;
    private String displayNowHand;
    private int bSFlag;
    private double delta;
    private String displayDelta;
    private double netVal;
    private String displayNetVal;
    /**
     * Stored by setNetValByDrIEPA(int); setLastSale recomputes netVal only while this is positive.
     */
    private int iDrIEPA;
    private double growth3min;
    private String displayGrowth3min;
    /**
     * Set and cleared by callers through setChangeLastSaleFlag and setLastSaleNotChange; nothing
     * in this class reads it.
     */
    private int changeLastSaleValue;
    // 0:正常交易, 2:停牌; 1:熔断
    private int stockStatus;
    /**
     * Starts as the dash and changes only when one of the setContinueUpDays methods runs.
     */
    private String displayContinueUpDays;
    // 历史连涨连跌天数
    private int hisContinueUpDays;
    // 已更新连涨连跌天数
    private int continueUpDays;
    // 盘前盘后标志
    private int tradeFlag;
    // 盘前成交价
    private double bDishLastSale;
    private String displayBDishLastSale;
    // 盘前涨跌幅
    private double bDishParentChg;
    private String displayBDishParentChg;
    // 盘前涨跌额
    private double bDishNetDelta;
    private String displayBDishNetDelta;
    // 盘后成交价
    private double aDishLastSale;
    private String displayADishLastSale;
    // 盘后涨跌幅
    private double aDishParentChg;
    private String displayADishParentChg;
    // 盘后涨跌额
    private double aDishNetDelta;
    private String displayADishNetDelta;
    // 融资融券标志
    private boolean rongZiRongQuanFlag;
    /**
     * Reference price for this month's change; zero means unset, and setLastSale refreshes the
     * percent only while it is positive.
     */
    private double lastMonPrice;
    private double thisMonthChangePercent;
    private String displayThisMonthChangePercent;
    private double lastYearPrice;
    private double thisYearChangePercent;
    private String displayThisYearChangePercent;
    /**
     * Reference price for the recent-month change; zero means unset.
     */
    private double prev19Price;
    private double recentMonthChangePercent;
    private String displayRecentMonthChangePercent;
    /**
     * Reference price for the recent-year change; zero means unset.
     */
    private double prev249Price;
    private double recentYearChangePercent;
    private String displayRecentYearChangePercent;
    /**
     * Derived in setLocalParams; when true, setTradeVolume and setNowHand divide the feed value by
     * 100 before storing it.
     */
    private boolean isKCB;
    /**
     * Derived in setLocalParams; when true, price-like displays take their decimal count from
     * getDecimalNumForWaiHui instead of decimalNum.
     */
    private boolean isWaiHui;

    /**
     * Period-change and streak strings start as the dash so they never show as null. For codes
     * with a separator, four more strings start as the dash; for other codes they stay null until
     * their setter runs. A null stock is tolerated here, but getName, getDisplayCode and isOtcFund
     * dereference it.
     */
    public StockInfo(Stock stock) {
        this.stock = stock;
        this.displayContinueUpDays = DataFormatter.SYMBOL_DASH;
        this.displayThisMonthChangePercent = DataFormatter.SYMBOL_DASH;
        this.displayThisYearChangePercent = DataFormatter.SYMBOL_DASH;
        this.displayRecentMonthChangePercent = DataFormatter.SYMBOL_DASH;
        this.displayRecentYearChangePercent = DataFormatter.SYMBOL_DASH;
        if (StockMarketUtil.hasSeparator(this.getCodeWithMarket())) {
            this.displayLiangBi = DataFormatter.SYMBOL_DASH;
            this.displayGrowth3min = DataFormatter.SYMBOL_DASH;
            this.displayNowHand = DataFormatter.SYMBOL_DASH;
            this.displayNetVal = DataFormatter.SYMBOL_DASH;
        }
        setLocalParams();
    }

    /**
     * Recomputes both flags from the current stock; a null stock makes both false.
     */
    public void setLocalParams() {
        isKCB = stock != null ? StockMarketUtil.isPlainCodeAType23(stock.getStockCodeWithMarket(), stock.getStockType()) : false;
        isWaiHui = stock != null ? StockMarketUtil.isForexFamilyCode(stock.getStockCodeWithMarket()) : false;
    }


    /**
     * The other object's code is fetched first, and a blank code there never matches, not even an
     * equal blank code. Only the this == obj check returns true for such an instance.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        String codeWithMarket = ((StockInfo) obj).getCodeWithMarket();
        if (StringUtil.isBlank(codeWithMarket)) {
            return false;
        }
        return this.getCodeWithMarket().equals(codeWithMarket);
    }

    @Override
    public int hashCode() {
        // Hashes the same key equals compares, so equal instances share a hash; a null stock
        // hashes as the empty string.
        return this.getCodeWithMarket().hashCode();
    }

    /**
     * Values are scaled and formatted when they are set, so call this before any price setter;
     * changing it later does not reformat strings already stored.
     */
    public void setDecimalNum(int decimalNum, int priceScale) {
        this.decimalNum = decimalNum;
        this.priceScale = priceScale;
    }

    public int getDecimalNum() {
        return this.decimalNum;
    }

    /**
     * Derives the close as lastSale minus netDelta, for example 10.50 - 0.30 = 10.20, which is
     * stored and formatted. When the result is zero or negative the field is left as it was, but
     * that raw difference is still returned.
     */
    public double getYesterdayClosePriceByLastSale() {
        double valueYesterCloseUseBD = lastSale - netDelta;
        if (valueYesterCloseUseBD > 0) {
            this.yesterdayClosePrice = valueYesterCloseUseBD;
            displayYesterdayClosePrice = getDisplayValue(yesterdayClosePrice, yesterdayClosePrice, decimalNum, false);
        }
        return valueYesterCloseUseBD;
    }

    /**
     * Does not refresh parentChg, netDelta or delta; those pick the close up on the next
     * setLastSale(..., true) or setDelta.
     */
    public void setYesterdayClosePrice(double value) {
        yesterdayClosePrice = DataFormatter.getValueUseBD(value, priceScale, decimalNum);
        displayYesterdayClosePrice = getDisplayValue(yesterdayClosePrice, yesterdayClosePrice, decimalNum, false);
    }

    public Stock getStock() {
        return stock;
    }

    public void setName(String name) {
        stock.setStockName(name);
    }

    public String getName() {
        return stock.getStockName();
    }

    /**
     * A null stock yields the empty string, which equals and hashCode rely on to avoid
     * dereferencing it.
     */
    public String getCodeWithMarket() {
        return stock == null ? "" : stock.getStockCodeWithMarket();
    }

    public String getDisplayCode() {
        return stock.getCode();
    }

    /**
     * Central refresh on a new trade price. With flag true, change percent and amount are
     * rederived from the close. With flag false, they are left to the feed setters. Each later
     * block rederives one dependent value only when its input is known. setParentChg must run
     * before setContinueUpDays, which reads parentChg.
     */
    public void setLastSale(long value, boolean flag) {
        lastSale = DataFormatter.getValueUseBD(value, priceScale, decimalNum);
        // Forex codes pick their decimal count from the price itself; all others use decimalNum.
        int dcml4Waihui = isWaiHui ? DataFormatter.getDecimalNumForWaiHui(lastSale, decimalNum) : decimalNum;
        displayLastSale = getDisplayValue(lastSale, lastSale, dcml4Waihui, false);

        // 涨跌幅，涨跌额
        if (flag) {
            setParentChg();
            setNetDelta();
        }
        // 总市值
        if (totalShares > 0) {
            setTotalMarketValueByShare(totalShares);
        }
        if (netShares > 0) {
            setNetMarketValueByShare(netShares);
        }
        // PE is rebuilt only when shares, profit and season are all known, so getPeUseEPS never
        // divides by zero profit.
        if (totalShares> 0 && dNetProfit != 0 && season != 0) {
            setPE(season, dNetProfit);
        }
        // Passes the raw feed value, not the scaled lastSale, to the two-argument net value
        // setter.
        if (value > 0 && iDrIEPA > 0) {
            setNetValByDrIEPA(value, iDrIEPA);
        }
        // A zero history leaves the streak untouched.
        if (hisContinueUpDays != 0) {
            setContinueUpDays();
        }
        if (lastMonPrice > 0) {
            setThisMonthChangePercent();
        }
        if (lastYearPrice > 0) {
            setThisYearChangePercent();
        }
        if (prev19Price > 0) {
            setRecentMonthChangePercent();
        }
        if (prev249Price > 0) {
            setRecentYearChangePercent();
        }
    }

    public double getLastSale() {
        return lastSale;
    }

    public String getDisplayLastSale() {
        return displayLastSale;
    }

    public String getDisplayLastSaleValue() {
        return getDisplayLastSale();
    }

    /**
     * The feed sends the percent with a fixed scale of 2, independent of priceScale; it is
     * formatted against lastSale, so a zero percent with no price shows the dash.
     */
    public void setParentChg(long value) {
        parentChg = DataFormatter.getValueUseBD(value, 2, 2);
        displayParentChg = getDisplayValue(lastSale, parentChg, 2, true);
    }
    /**
     * Example: last 11.00 and close 10.00 give (1.00 * 100 / 10.00) = 10, shown as "10.00%". If
     * either price is missing the percent is 0, which shows the dash while lastSale is not
     * positive.
     */
    private void setParentChg() {
        if (lastSale <= 0 || yesterdayClosePrice <= 0) {
            parentChg = 0.00d;
        } else {
            parentChg = DataFormatter.getValueUseBD((lastSale - yesterdayClosePrice) * 100 / yesterdayClosePrice, 0, 2);
        }
        displayParentChg = getDisplayValue(lastSale, parentChg, 2, true);
    }

    public String getDisplayParentChg() {
        return displayParentChg;
    }

    /**
     * Scaled like a price; the forex decimal count is taken from lastSale, so set the last sale
     * first.
     */
    public void setNetDelta(long value) {
        netDelta = DataFormatter.getValueUseBD(value, priceScale, decimalNum);
        int dcml4Waihui = isWaiHui ? DataFormatter.getDecimalNumForWaiHui(lastSale, decimalNum) : decimalNum;
        displayNetDelta = getDisplayValue(lastSale, netDelta, dcml4Waihui, false);
    }
    /**
     * Example: 9.80 - 10.00 = -0.20; with either price missing the amount is 0.
     */
    private void setNetDelta() {
        if (lastSale <= 0 || yesterdayClosePrice <= 0) {
            netDelta = 0.00d;
        } else {
            netDelta = lastSale - yesterdayClosePrice;
        }
        displayNetDelta = getDisplayValue(lastSale, netDelta, decimalNum, false);
    }

    public double getNetDelta() {
        return netDelta;
    }

    public String getDisplayNetDelta() {
        return displayNetDelta;
    }

    public double getYesterdayClosePrice() {
        return yesterdayClosePrice;
    }

    public String getDisplayYesterdayClosePrice() {
        return displayYesterdayClosePrice;
    }

    /**
     * Each bound setter also recomputes amplitude through setDelta. Until the low arrives,
     * lowPrice is 0 and the amplitude uses the whole high.
     */
    public void setHighPrice(long value) {
        highPrice = DataFormatter.getValueUseBD(value, priceScale, decimalNum);
        int dcml4Waihui = isWaiHui ? DataFormatter.getDecimalNumForWaiHui(highPrice, decimalNum) : decimalNum;
        displayHighPrice = getDisplayValue(lastSale, highPrice, dcml4Waihui, false);
        setDelta();
    }

    public double getHighPrice() {
        return highPrice;
    }

    public String getDisplayHighPrice() {
        return displayHighPrice;
    }

    /**
     * Same pattern as setHighPrice; after both bounds and the close are set, delta reflects the
     * full range.
     */
    public void setLowPrice(long value) {
        lowPrice = DataFormatter.getValueUseBD(value, priceScale, decimalNum);
        int dcml4Waihui = isWaiHui ? DataFormatter.getDecimalNumForWaiHui(lowPrice, decimalNum) : decimalNum;
        displayLowPrice = getDisplayValue(lastSale, lowPrice, dcml4Waihui, false);
        setDelta();
    }

    public double getLowPrice() {
        return lowPrice;
    }

    public String getDisplayLowPrice() {
        return displayLowPrice;
    }

    /**
     * For KCB codes the stored value uses long division, so 250 becomes 2. The display gets the
     * raw value plus isKCB. No price shows the dash, a price with zero volume shows a zero string
     * with no decimals.
     */
    public void setTradeVolume(long value) {
        tradeVolume = isKCB ? value / 100 : value;
        if (lastSale <= 0 || value <= 0) {
            displayTradeVolume = (lastSale <= 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.getDisplayZeroValue(0));
        } else {
            displayTradeVolume = DataFormatter.formatVolume2Hand(value, isKCB, DataFormatter.FormatType.FORMAT_VOLUMN2);
        }
    }

    public String getDisplayTradeVolume() {
        return displayTradeVolume;
    }

    /**
     * Stored unscaled; the display follows the same dash or zero rule as volume, with two decimals
     * for zero.
     */
    public void setTradeAmount(long value) {
        tradeAmount = value;
        if (lastSale <= 0 || value <= 0) {
            displayTradeAmount = (lastSale <= 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.getDisplayZeroValue(2));
        } else {
            displayTradeAmount = DataFormatter.formatMoneyOuter((double) value);
        }
    }

    public String getDisplayTradeAmount() {
        return displayTradeAmount;
    }

    /**
     * Takes a ready value from the feed and formats zero with two decimals;
     * setTotalMarketValueByShare derives it instead.
     */
    public void setTotalMarketValue(long value) {
        totalMarketValue = value;
        displayTotalMarketValue = getDisplayMarketValue(lastSale, totalMarketValue, 2);
    }

    /**
     * Remembers the share count so later last sales recompute the value; before the first trade
     * the close is used as the price.
     */
    public void setTotalMarketValueByShare(long value) {
        this.totalShares = value;
        double valueUseBD = lastSale <= 0 ? yesterdayClosePrice : lastSale;
        totalMarketValue = DataFormatter.getValueUseBD(value, valueUseBD, 2, 2);
        displayTotalMarketValue = getDisplayMarketValue(lastSale, totalMarketValue, decimalNum);
    }

    public String getDisplayTotalMarketValue() {
        return displayTotalMarketValue;
    }

    public void setNetMarketValue(long value) {
        netMarketValue = value;
        displayNetMarketValue = getDisplayMarketValue(lastSale, netMarketValue, 2);
    }

    /**
     * Remembers the float share count and picks lastSale, or the close when there is no trade yet,
     * as the price.
     */
    public void setNetMarketValueByShare(long value) {
        this.netShares = value;
        double valueUseBD = lastSale <= 0 ? yesterdayClosePrice : lastSale;
        setNetMarketValueByShare(valueUseBD, value);
    }

    /**
     * The price comes from the caller, but the display still tests lastSale, so with no trade a
     * zero value shows the dash.
     */
    public void setNetMarketValueByShare(double last, long value) {
        // 用流通股数计算流通市值
        netMarketValue = DataFormatter.getValueUseBD(value, last, 0, 0);
        displayNetMarketValue = getDisplayMarketValue(lastSale, netMarketValue, decimalNum);
    }

    /**
     * Three cases: no price and zero value give the dash; a price with zero value gives a zero
     * string with decimalNum places; any non-zero value goes to FormatTotalShiZhi whatever the
     * price.
     */
    public String getDisplayMarketValue(double last, long mv, int decimalNum) {
        if (last <= 0 && mv == 0) {
            return DataFormatter.SYMBOL_DASH;
        } else if (mv == 0) {
            return DataFormatter.getDisplayZeroValue(decimalNum);
        } else {
            return DataFormatter.FormatTotalShiZhi(mv);
        }
    }

    public String getDisplayNetMarketValue() {
        return this.displayNetMarketValue;
    }

    /**
     * Computes shares * price * (season * 25) / profit, rounded to 2 places with BigDecimal
     * rounding mode 4 (half up). Example: 1,000,000 shares at 10 with season 4 and profit
     * 2,000,000 gives 1e6 * 10 * 100 / 2e6 = 500.00. Callers must keep np non-zero.
     */
    private double getPeUseEPS(long tmv, double last, int season, double np) {
        return new BigDecimal(tmv).multiply(new BigDecimal(last)).multiply(new BigDecimal(season * 25)).divide(new BigDecimal(np), 2, 4).doubleValue();
    }

    /**
     * With zero profit or season the stored inputs and pe stay as they were, but the display is
     * still reformatted against the current lastSale.
     */
    public void setPE(int season, double profit) {
        // 利润为0或季度为0时保留原值
        if (profit != 0 && season != 0) {
            dNetProfit = profit;
            this.season = season;
            double last = lastSale <= 0 ? yesterdayClosePrice : lastSale;
            pe = getPeUseEPS(totalShares, last, season, profit);
        }
        displayPE = getDisplayValue(lastSale, pe, 2, false);
    }

    /**
     * Feed PE arrives with a scale of 3 and is kept to at least 2 decimals, then shown with 2.
     */
    public void setPE(int value) {
        pe = DataFormatter.getValueUseBD(value, 3, decimalNum < 2 ? 2 : decimalNum);
        displayPE = getDisplayValue(lastSale, pe, 2, false);
    }

    public String getDisplayPE() {
        return displayPE;
    }

    /**
     * The caller supplies the scale d; the percent is shown with 2 decimals and a "%".
     */
    public void setTurnoverRatio(int value, int d) {
        turnoverRatio = DataFormatter.getValueUseBD(value, d, decimalNum < 2 ? 2 : decimalNum);
        displayTurnoverRatio = getDisplayValue(lastSale, turnoverRatio, 2, true);
    }

    /**
     * Leaves the previous ratio in place for special or long codes, and when shares or volume are
     * missing. A non-null stock is required here. Example: volume 5000 over 1000000 shares gives
     * 0.5 (percent).
     */
    public void setTurnoverRatio() {
        if (StockMarketUtil.isSpecialCode(getCodeWithMarket()) || StockMarketUtil.isLongOrKnownCode(getCodeWithMarket(), getStock().getStockType())) {
            return;
        }
        if (netShares <= 0 || tradeVolume <= 0) {
            return;
        }
        turnoverRatio = tradeVolume * 100 / netShares;
        displayTurnoverRatio = getDisplayValue(lastSale, turnoverRatio, 2, true);
    }

    public String getDisplayTurnoverRatio() {
        return displayTurnoverRatio;
    }

    /**
     * The caller supplies the scale d; shown with 2 decimals and no percent sign.
     */
    public void setLiangBi(int value, int d) {
        liangBi = DataFormatter.getValueUseBD(value, d, decimalNum < 2 ? 2 : decimalNum);
        displayLiangBi = getDisplayValue(lastSale, liangBi, 2, false);
    }

    public String getDisplayLiangBi() {
        return displayLiangBi;
    }

    /**
     * Same rule as setTradeVolume, but the zero test reads the divided value, so a KCB value of 50
     * stores 0 and shows a zero string even with a price.
     */
    public void setNowHand(long value) {
        nowHand = isKCB ? value / 100 : value;
        if (lastSale <= 0 || nowHand <= 0) {
            displayNowHand = (lastSale <= 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.getDisplayZeroValue(0));
        } else {
            displayNowHand = DataFormatter.formatVolume2Hand(value, isKCB, DataFormatter.FormatType.FORMAT_VOLUMN2);
        }
    }

    public String getDisplayNowHand() {
        return displayNowHand;
    }

    public void setBSFlag(int bSFlag) {
        this.bSFlag = bSFlag;
    }

    public int getBSFlag() {
        return bSFlag;
    }

    /**
     * Feed amplitude with a fixed scale of 2, shown as a percent.
     */
    public void setDelta(int value) {
        delta = DataFormatter.getValueUseBD(value, 2, decimalNum < 2 ? 2 : decimalNum);
        displayDelta = getDisplayValue(lastSale, delta, 2, true);
    }

    /**
     * Example: high 10.50, low 9.90, close 10.00 give 0.60 * 100 / 10.00 = 6.00%. A missing close
     * or high, or a high below the low, gives 0.
     */
    public void setDelta() {
        if (yesterdayClosePrice <= 0 || highPrice <= 0 || highPrice < lowPrice)
            delta = 0.00d;
        else
            delta = DataFormatter.getValueUseBD((highPrice - lowPrice) * 100 / yesterdayClosePrice, 0, 2);
        displayDelta = getDisplayValue(lastSale, delta, 2, true);
    }

    public String getDisplayDelta() {
        return displayDelta;
    }

    /**
     * Feed net value with a scale of 3, shown with 2 decimals.
     */
    public void setNetVal(int value) {
        netVal = DataFormatter.getValueUseBD(value, 3, decimalNum < 2 ? 2 : decimalNum);
        displayNetVal = getDisplayValue(lastSale, netVal, 2, false);
    }

    /**
     * Example: 1200 over 400 gives 3.00. A non-positive price or zero total leaves both fields as
     * they were, and the display tests the long argument as the price.
     */
    public void setNetValByDrIEPA(long last, int total) {
        if (last > 0 && total != 0) {
            netVal = DataFormatter.getValueUseBD(1.0*last / total, 0, 2);
            displayNetVal = getDisplayValue(last, netVal, 2, false);
        }
    }

    /**
     * Stores the divisor for later setLastSale calls, scales it like a price with at least 2
     * decimals, then divides the current price by it. Example: price 12 over a scaled divisor of 4
     * gives 3.00; zero gives 0.
     */
    public void setNetValByDrIEPA(int value) {
        iDrIEPA = value;
        if (iDrIEPA == 0) {
            netVal = 0.00;
        } else {
            double valueUseBD = lastSale <= 0 ? yesterdayClosePrice : lastSale;
            netVal = DataFormatter.getValueUseBD(valueUseBD / DataFormatter.getValueUseBD((double) value, priceScale, decimalNum < 2 ? 2 : decimalNum), 0, decimalNum < 2 ? 2 : decimalNum);
        }
        displayNetVal = getDisplayValue(lastSale, netVal, 2, false);
    }

    public String getDisplayNetVal() {
        return displayNetVal;
    }

    public void setGrowth3min(int value, int d) {
        growth3min = DataFormatter.getValueUseBD(value, d, decimalNum < 2 ? 2 : decimalNum);
        displayGrowth3min = getDisplayValue(lastSale, growth3min, 2, true);
    }

    public String getDisplayGrowth3min() {
        return displayGrowth3min;
    }

    /** 无价格且值为0时显示"--"，否则按小数位格式化，flag为true时追加"%" */
    public static String getDisplayValue(double price, double value, int decimalNum, boolean flag) {
        String display;
        if (price <= 0 && value == 0) {
            display = DataFormatter.SYMBOL_DASH;
        } else {
            if (value == 0) {
                display = DataFormatter.getDisplayZeroValue(decimalNum);
            } else {
                display = DataFormatter.format(value, decimalNum);
            }
            // The percent sign follows zero strings as well, but never the dash.
            if (flag) {
                display += "%";
            }
        }
        return display;
    }

    public int getChangeLastSaleValue() {
        return changeLastSaleValue;
    }

    public void setLastSaleNotChange() {
        changeLastSaleValue = 0;
    }

    public void setChangeLastSaleFlag(int value) {
        changeLastSaleValue = value;
    }

    public void setRongZiRongQuanFlag(boolean flag) {
        rongZiRongQuanFlag = flag;
    }

    public boolean getRongZiRongQuanFlag() {
        return rongZiRongQuanFlag;
    }

    // 0:正常交易, 2:停牌; 1:熔断
    public void setStockStatus(int value) {
        stockStatus = value;
    }

    public boolean isSuspension() {
        return stockStatus == 2;
    }

    public boolean isSidecar() {
        return stockStatus == 1;
    }

    public boolean isOtcFund() {
        return stock.isOtcFund();
    }

    /**
     * Only OTC funds are checked for money fund status; requires a non-null stock.
     */
    public boolean isMoneyFund() {
        if (!isOtcFund()) {
            return false;
        }
        return stock.isOtcMoneyFund();
    }

    /**
     * Unlike the derived version, a streak of 0 shows the dash here.
     */
    public void setContinueUpDays(int continueUpDays) {
        this.continueUpDays = continueUpDays;
        this.displayContinueUpDays = (continueUpDays == 0) ? DataFormatter.SYMBOL_DASH : String.valueOf(continueUpDays);
    }

    /**
     * Stores the history count and rederives today's streak from the current parentChg and status.
     */
    public void setHisContinueUpDays(int value) {
        this.hisContinueUpDays = value;
        setContinueUpDays();
    }
    // 停牌或熔断时沿用历史天数；上涨累加连涨天数，下跌累加连跌天数，平盘为0
    public void setContinueUpDays() {
        continueUpDays = 0;
        if (isSidecar() || isSuspension()) {
            continueUpDays = hisContinueUpDays;
        } else if (parentChg > 0) {
            // Example: a 3-day rise that rises again gives 4, while a 2-day fall (-2) that rises
            // gives 1.
            continueUpDays = (hisContinueUpDays >= 0) ? (hisContinueUpDays + 1) : 1;
        } else if (parentChg < 0) {
            // Example: -2 that falls again gives -3, while a 3-day rise that falls gives -1.
            continueUpDays = (hisContinueUpDays <= 0) ? (hisContinueUpDays - 1) : -1;
        }
        // A flat day leaves 0 and shows "0" rather than the dash.
        displayContinueUpDays = String.valueOf(continueUpDays);
    }

    /**
     * Feed-supplied percent; the second argument goes to getValueUseBD in the scale position, and
     * a zero first argument shows the dash.
     */
    public void setThisMonthChangePercent(int spQuoteSpotContent, int spQuoteLastMonthContent) {
        thisMonthChangePercent = DataFormatter.getValueUseBD(spQuoteSpotContent, spQuoteLastMonthContent, decimalNum < 2 ? 2 : decimalNum);
        displayThisMonthChangePercent = (spQuoteSpotContent == 0) ? DataFormatter.SYMBOL_DASH : getDisplayValue(lastSale, thisMonthChangePercent, 2, true);
    }

    /**
     * Scaled like a price, then the percent is recomputed at once from the current price.
     */
    public void setLastMonPrice(long value) {
        lastMonPrice = DataFormatter.getValueUseBD(value, priceScale, decimalNum);
        setThisMonthChangePercent();
    }

    /**
     * Example: last 11.00 and month-start 10.00 give 100 * (1.1 - 1) = 10, shown as "10.00%". A
     * zero reference gives 0.
     */
    public void setThisMonthChangePercent() {
        double last = lastSale > 0 ? lastSale : yesterdayClosePrice;
        thisMonthChangePercent = (lastMonPrice != 0) ? (100 * ((last/lastMonPrice) - 1)) : 0;
        displayThisMonthChangePercent = getDisplayValue(lastSale, thisMonthChangePercent, 2, true);
    }

    /**
     * Same pattern as the month version, for the year figure.
     */
    public void setThisYearChangePercent(int spQuoteSpotContent, int spQuoteLastYearContent) {
        thisYearChangePercent = DataFormatter.getValueUseBD(spQuoteSpotContent, spQuoteLastYearContent, decimalNum < 2 ? 2 : decimalNum);
        displayThisYearChangePercent = (spQuoteSpotContent == 0) ? DataFormatter.SYMBOL_DASH : getDisplayValue(lastSale, thisYearChangePercent, 2, true);
    }

    /**
     * Scaled like a price, then the year percent is recomputed at once.
     */
    public void setLastYearPrice(long value) {
        lastYearPrice = DataFormatter.getValueUseBD(value, priceScale, decimalNum);
        setThisYearChangePercent();
    }
    private void setThisYearChangePercent() {
        double last = lastSale > 0 ? lastSale : yesterdayClosePrice;
        thisYearChangePercent = (lastYearPrice != 0) ? (100 * ((last/lastYearPrice) - 1)) : 0;
        displayThisYearChangePercent = getDisplayValue(lastSale, thisYearChangePercent, 2, true);
    }

    public void setRecentMonthChangePercent(int spQuoteSpotContent, int spQuoteLast19DayContent) {
        recentMonthChangePercent = DataFormatter.getValueUseBD(spQuoteSpotContent, spQuoteLast19DayContent, decimalNum < 2 ? 2 : decimalNum);
        displayRecentMonthChangePercent = (spQuoteSpotContent == 0) ? DataFormatter.SYMBOL_DASH : getDisplayValue(lastSale, recentMonthChangePercent, 2, true);
    }

    /**
     * Scaled like a price, then the recent-month percent is recomputed at once.
     */
    public void setPrev19Price(long value) {
        prev19Price = DataFormatter.getValueUseBD(value, priceScale, decimalNum);
        setRecentMonthChangePercent();
    }

    private void setRecentMonthChangePercent() {
        double last = lastSale > 0 ? lastSale : yesterdayClosePrice;
        recentMonthChangePercent = (prev19Price != 0) ? (100 * ((last/prev19Price) - 1)) : 0;
        displayRecentMonthChangePercent = getDisplayValue(lastSale, recentMonthChangePercent, 2, true);
    }

    /**
     * Same pattern as the month version, for the recent-year figure.
     */
    public void setRecentYearChangePercent(int spQuoteSpotContent, int spQuoteLast249DayContent) {
        recentYearChangePercent = DataFormatter.getValueUseBD(spQuoteSpotContent, spQuoteLast249DayContent, decimalNum < 2 ? 2 : decimalNum);
        displayRecentYearChangePercent = (spQuoteSpotContent == 0) ? DataFormatter.SYMBOL_DASH : getDisplayValue(lastSale, recentYearChangePercent, 2, true);
    }

    /**
     * Scaled like a price, then the recent-year percent is recomputed at once.
     */
    public void setPrev249Price(long value) {
        prev249Price = DataFormatter.getValueUseBD(value, priceScale, decimalNum);
        setRecentYearChangePercent();
    }

    private void setRecentYearChangePercent() {
        double last = lastSale > 0 ? lastSale : yesterdayClosePrice;
        recentYearChangePercent = (prev249Price != 0) ? (100 * ((last/prev249Price) - 1)) : 0;
        displayRecentYearChangePercent = getDisplayValue(lastSale, recentYearChangePercent, 2, true);
    }

    // ------------------------- 盘前盘后停牌盘口 -----------------------
    public boolean isTradingHalt() {
        // Any non-zero status counts, so both suspension (2) and circuit break (1) hide the
        // before/after-market quote.
        return stockStatus != 0;
    }

    public void setTradeFlag(int value) {
        tradeFlag = value;
    }

    public boolean isBADishVisible() {
        if (isTradingHalt()) {
            // 停牌不显示盘前盘后
            return false;
        }
        if (tradeFlag == 2) {
            // 盘前
            if (bDishLastSale > 0) {
                return true;
            }
        } else if (tradeFlag == 1 || tradeFlag == 3) {
            // 盘后
            if (aDishLastSale > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns one of two labels matching the branch isBADishVisible took, or the empty string when
     * hidden.
     */
    public String getBADishFlag() {
        if (!isBADishVisible()) {
            return "";
        }
        return tradeFlag == 2 ? "盘前" : "盘后";
    }

    /**
     * Fills the before-market (bDish) price; set it before its percent and amount, which use it to
     * choose the dash.
     */
    public void setBTLastSale(long value) {
        this.bDishLastSale = DataFormatter.getValueUseBD(value, priceScale, decimalNum);
        int dcml4Waihui = isWaiHui ? DataFormatter.getDecimalNumForWaiHui(this.bDishLastSale, decimalNum) : decimalNum;
        displayBDishLastSale = getDisplayValue(bDishLastSale, bDishLastSale, dcml4Waihui, false);
    }

    /**
     * Percent with a fixed scale of 2, formatted against the before-market price.
     */
    public void setBTParentChg(long value) {
        bDishParentChg = DataFormatter.getValueUseBD(value, 2, 2);
        displayBDishParentChg = getDisplayValue(bDishLastSale, bDishParentChg, 2, true);
    }

    /**
     * The forex decimal count is taken from the amount itself, not from the price.
     */
    public void setBTNetDelta(long value) {
        bDishNetDelta = DataFormatter.getValueUseBD(value, priceScale, decimalNum);
        int dcml4Waihui = isWaiHui ? DataFormatter.getDecimalNumForWaiHui(bDishNetDelta, decimalNum) : decimalNum;
        displayBDishNetDelta = getDisplayValue(bDishLastSale, bDishNetDelta, dcml4Waihui, false);
    }

    /**
     * Fills the after-market (aDish) price; set it before its percent and amount.
     */
    public void setATLastSale(long value) {
        this.aDishLastSale = DataFormatter.getValueUseBD(value, priceScale, decimalNum);
        int dcml4Waihui = isWaiHui ? DataFormatter.getDecimalNumForWaiHui(aDishLastSale, decimalNum) : decimalNum;
        displayADishLastSale = getDisplayValue(aDishLastSale, aDishLastSale, dcml4Waihui, false);
    }

    /**
     * Percent with a fixed scale of 2, formatted against the after-market price.
     */
    public void setATParentChg(long value) {
        aDishParentChg = DataFormatter.getValueUseBD(value, 2, 2);
        displayADishParentChg = getDisplayValue(aDishLastSale, aDishParentChg, 2, true);
    }

    /**
     * The forex decimal count is taken from the amount itself.
     */
    public void setATNetDelta(long value) {
        aDishNetDelta = DataFormatter.getValueUseBD(value, priceScale, decimalNum);
        int dcml4Waihui = isWaiHui ? DataFormatter.getDecimalNumForWaiHui(aDishNetDelta, decimalNum) : decimalNum;
        displayADishNetDelta = getDisplayValue(aDishLastSale, aDishNetDelta, dcml4Waihui, false);
    }

    /**
     * Returns the raw number behind each column id, using the same ids as getDisplayValue; ids of
     * zero or below, or above 21, give 0. Column 1 falls back to the close for a suspended code
     * with no trade.
     */
    public double getValue(int columnId) {
        if (columnId <= 0) {
            return 0.0;
        }
        double value = 0.0;
        switch (columnId) {
            case 1:
                value = isSuspension() && getLastSale() <= 0 ? yesterdayClosePrice : lastSale;
                break;
            case 2:
                value = parentChg;
                break;
            case 3:
                value = netDelta;
                break;
            case 4:
                value = growth3min;
                break;
            case 5:
                value = tradeVolume;
                break;
            case 6:
                value = nowHand;
                break;
            case 7:
                value = tradeAmount;
                break;
            case 8:
                value = liangBi;
                break;
            case 9:
                value = highPrice;
                break;
            case 10:
                value = lowPrice;
                break;
            case 11:
                value = delta;
                break;
            case 12:
                value = turnoverRatio;
                break;
            case 13:
                value = pe;
                break;
            case 14:
                value = netVal;
                break;
            case 15:
                value = totalMarketValue;
                break;
            case 16:
                value = netMarketValue;
                break;
            case 17:
                value = continueUpDays;
                break;
            case 18:
                value = thisMonthChangePercent;
                break;
            case 19:
                value = thisYearChangePercent;
                break;
            case 20:
                value = recentMonthChangePercent;
                break;
            case 21:
                value = recentYearChangePercent;
                break;
            default:
                break;
        }
        return value;
    }

    /**
     * Returns the text for each column id. Columns 4 to 16 show the dash for OTC funds, and
     * columns 2 and 3 for money funds. Column 2 shows the halt text during suspension or circuit
     * break, and columns 17 to 21 are never masked. Unknown ids give the empty string.
     */
    public String getDisplayValue(int columnId) {
        if (columnId <= 0) {
            return "";
        }
        String display = "";
        switch (columnId) {
            case 1:
                display = isSuspension() && getLastSale() <= 0 ? getDisplayYesterdayClosePrice() : getDisplayLastSale();
                break;
            case 2:
                display = isSidecar() || isSuspension() ? StringResUtil.getString3(R.string.trading_halt) : isMoneyFund() ? DataFormatter.SYMBOL_DASH : getDisplayParentChg();
                break;
            case 3:
                display = isMoneyFund() ? DataFormatter.SYMBOL_DASH : getDisplayNetDelta();
                break;
            case 4:
                display = isOtcFund() ? DataFormatter.SYMBOL_DASH : getDisplayGrowth3min();
                break;
            case 5:
                display = isOtcFund() ? DataFormatter.SYMBOL_DASH : getDisplayTradeVolume();
                break;
            case 6:
                display = isOtcFund() ? DataFormatter.SYMBOL_DASH : getDisplayNowHand();
                break;
            case 7:
                display = isOtcFund() ? DataFormatter.SYMBOL_DASH : getDisplayTradeAmount();
                break;
            case 8:
                display = isOtcFund() ? DataFormatter.SYMBOL_DASH : getDisplayLiangBi();
                break;
            case 9:
                display = isOtcFund() ? DataFormatter.SYMBOL_DASH : getDisplayHighPrice();
                break;
            case 10:
                display = isOtcFund() ? DataFormatter.SYMBOL_DASH : getDisplayLowPrice();
                break;
            case 11:
                display = isOtcFund() ? DataFormatter.SYMBOL_DASH : getDisplayDelta();
                break;
            case 12:
                display = isOtcFund() ? DataFormatter.SYMBOL_DASH : getDisplayTurnoverRatio();
                break;
            case 13:
                display = isOtcFund() ? DataFormatter.SYMBOL_DASH : getDisplayPE();
                break;
            case 14:
                display = isOtcFund() ? DataFormatter.SYMBOL_DASH : getDisplayNetVal();
                break;
            case 15:
                display = isOtcFund() ? DataFormatter.SYMBOL_DASH : getDisplayTotalMarketValue();
                break;
            case 16:
                display = isOtcFund() ? DataFormatter.SYMBOL_DASH : getDisplayNetMarketValue();
                break;
            case 17:
                display = displayContinueUpDays;
                break;
            case 18:
                display = displayThisMonthChangePercent;
                break;
            case 19:
                display = displayThisYearChangePercent;
                break;
            case 20:
                display = displayRecentMonthChangePercent;
                break;
            case 21:
                display = displayRecentYearChangePercent;
                break;
            default:
                break;
        }
        return display;
    }

    /**
     * Only columns 1 to 3 have before/after-market text, chosen by tradeFlag; hidden quotes and
     * other ids give the empty string.
     */
    public String getDisplayBADishValue(int columnId) {
        if (columnId <= 0) {
            return "";
        }
        String display = "";
        if (!isBADishVisible()) {
            return display;
        }
        switch (columnId) {
            case 1:
                display = tradeFlag == 2 ? displayBDishLastSale : displayADishLastSale;
                break;
            case 2:
                display = tradeFlag == 2 ? displayBDishParentChg : displayADishParentChg;
                break;
            case 3:
                display = tradeFlag == 2 ? displayBDishNetDelta : displayADishNetDelta;
                break;
            default:
                break;
        }
        return display;
    }

    /**
     * Object.clone copies every field, sharing the Stock reference and the immutable strings.
     */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (Exception e) {
            // 浅拷贝失败时逐字段复制
            return cloneUseValue();
        }
    }

    /**
     * Built through the constructor, so isKCB and isWaiHui are recomputed from the shared stock.
     * Fields not assigned below, such as tradeFlag and the bDish and aDish values, keep a new
     * instance's defaults.
     */
    private StockInfo cloneUseValue() {
        StockInfo info = new StockInfo(stock);
        info.priceScale = priceScale;
        info.decimalNum = decimalNum;
        info.lastSale = lastSale;
        info.displayLastSale = displayLastSale;
        info.yesterdayClosePrice = yesterdayClosePrice;
        info.displayYesterdayClosePrice = displayYesterdayClosePrice;
        info.parentChg = parentChg;
        info.displayParentChg = displayParentChg;
        info.netDelta = netDelta;
        info.displayNetDelta = displayNetDelta;
        info.highPrice = highPrice;
        info.displayHighPrice = displayHighPrice;
        info.lowPrice = lowPrice;
        info.displayLowPrice = displayLowPrice;
        info.tradeVolume = tradeVolume;
        info.displayTradeVolume = displayTradeVolume;
        info.tradeAmount = tradeAmount;
        info.displayTradeAmount = displayTradeAmount;
        info.liangBi = liangBi;
        info.displayLiangBi = displayLiangBi;
        info.totalMarketValue = totalMarketValue;
        info.displayTotalMarketValue = displayTotalMarketValue;
        info.netMarketValue = netMarketValue;
        info.displayNetMarketValue = displayNetMarketValue;
        info.totalShares = totalShares;
        info.netShares = netShares;
        info.dNetProfit = dNetProfit;
        info.season = season;
        info.pe = pe;
        info.displayPE = displayPE;
        info.turnoverRatio = turnoverRatio;
        info.displayTurnoverRatio = displayTurnoverRatio;
        info.nowHand = nowHand;
        info.displayNowHand = displayNowHand;
        info.bSFlag = bSFlag;
        info.delta = delta;
        info.displayDelta = displayDelta;
        info.netVal = netVal;
        info.displayNetVal = displayNetVal;
        info.iDrIEPA = iDrIEPA;
        info.growth3min = growth3min;
        info.displayGrowth3min = displayGrowth3min;
        info.changeLastSaleValue = changeLastSaleValue;
        info.rongZiRongQuanFlag = rongZiRongQuanFlag;
        info.stockStatus = stockStatus;
        info.hisContinueUpDays = hisContinueUpDays;
        info.continueUpDays = continueUpDays;
        info.displayContinueUpDays = displayContinueUpDays;
        info.lastMonPrice = lastMonPrice;
        info.thisMonthChangePercent = thisMonthChangePercent;
        info.displayThisMonthChangePercent = displayThisMonthChangePercent;
        info.lastYearPrice = lastYearPrice;
        info.thisYearChangePercent = thisYearChangePercent;
        info.displayThisYearChangePercent = displayThisYearChangePercent;
        info.prev19Price = prev19Price;
        info.recentMonthChangePercent = recentMonthChangePercent;
        info.displayRecentMonthChangePercent = displayRecentMonthChangePercent;
        info.prev249Price = prev249Price;
        info.recentYearChangePercent = recentYearChangePercent;
        info.displayRecentYearChangePercent = displayRecentYearChangePercent;
        return info;
    }
}
