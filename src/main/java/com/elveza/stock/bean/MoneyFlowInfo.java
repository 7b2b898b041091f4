/*
 * Holds one stock's money-flow row. The constructors take raw integer quotes and turn each into a
 * numeric field and a ready-to-show string at the same time, so the getters only read stored
 * values. Each private setter needs lastSale to be set first, because the display helpers check
 * the latest price to choose between a dash and a zero. setParentChg also overwrites the shared
 * decimalNum field, which changes the precision of every setter called after it. getValue and
 * getDisplayValue map the integer key constants to the sort value or the shown text, and
 * trading-halt status overrides the price and turnover text.
 */
package com.elveza.stock.bean;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.module.stock.api.R;
import com.elveza.android.util.ResourceUtil;
import com.elveza.stock.util.StockMarketUtil;

public class MoneyFlowInfo {
    /**
     * Column keys accepted by getValue and getDisplayValue; any other key yields 0 or an empty
     * string.
     */
    public static final int LASTSALE_KEY = 1;

    public static final int PARENTCHG_KEY = 2;

    public static final int MONEY_INFLOW = 3;
    // 流入速度
    public static final int INFLOW_SPEED = 4;
    public static final int INCREASE_RATIO = 5;
    public static final int RANK = 6;
    public static final int INCREASE_RATIOIN_3DAYS = 7;
    public static final int RANKIN_3DAYS = 8;
    public static final int INCREASE_RATIOIN_10DAYS = 9;
    public static final int RANKIN_10DAYS = 10;
    /**
     * Backing stock that supplies the code, the market code and the name; the getters dereference
     * it, so it must not be null.
     */
    private Stock stock;

    private String displayLastSale;// 最新价
    private double lastSale;// 最新价
    private String displayParentChg;// 换手率
    private double parentChg;// 换手率
    private String displayNetChg;// 涨跌额
    private double netChg;// 涨跌额
    private String displayNetIn;// 资金净流入
    private double netIn;// 资金净流入
    private String displayInflowSpeed;// 流入速度
    private double inflowSpeed;// 流入速度
    private String displayPercentDec;// 涨跌变化
    private double percentDec;// 涨跌变化
    private String displayRankRec;// 涨跌排名
    private String displayRankRec3;// 3日涨跌排名
    private int rankRec3;// 3日涨跌排名
    private String displayPercentDec3;// 3日涨跌变化
    private double percentDec3;// 3日涨跌变化
    private int rankRec;// 涨跌排名
    private String displayRankRec10;// 10日涨跌排名
    private int rankRec10;// 10日涨跌排名
    private String displayPercentDec10;// 10日涨跌变化
    private double percentDec10;// 10日涨跌变化

    private String displayYesterdayClosePrice;// 停牌时显示昨日收盘价
    /**
     * Digits shown for prices and percentages; setParentChg may reset it to 2 for codes that use
     * two-decimal rates.
     */
    private int decimalNum;// 价格精度
    /**
     * Scale used to convert raw integers in setLastSale, setNetChg and the percent setters; the
     * second constructor sets it equal to decimalNum.
     */
    private int priceScale;

    private boolean rongZiRongQuanFlag;// 融资融券标志

    /**
     * Set by setChangeLastSaleFlag to 1 when the price rose, -1 when it fell, and 0 when it is
     * unchanged or there is no prior price.
     */
    private int changeLastSaleValue;// 最新价变化方向，用于变色提示

    /**
     * Zero means normal trading; any nonzero value makes isTradingHalt return true.
     */
    private short stockStatus;

    // Constructors
    public MoneyFlowInfo(Stock stock) {
        this.stock = stock;
    }

    /**
     * Precision fields are assigned before any setter because the setters read them. setLastSale
     * runs first so that the later dash-or-zero choices see the price. Rank and percent fields
     * keep their defaults here.
     */
    public MoneyFlowInfo(Stock stock, long lastSale, int parentChg, long netIn, long inFlowSpeed, int decimalNum, int priceScale) {
        this(stock);
        this.decimalNum = decimalNum;
        this.priceScale = priceScale;
        this.setLastSale(lastSale);
        this.setParentChg(parentChg, 2);
        this.setNetIn(netIn);
        this.setInflowSpeed(inFlowSpeed);
    }

    /**
     * Builds a full ranking row with priceScale equal to decimalNum. Order matters: setLastSale
     * must run before the others, and setParentChg must run before setNetChg and the percent
     * setters, because it may switch decimalNum to 2 for them.
     */
    public MoneyFlowInfo(Stock stock, int lastsale, int parentChg, int netChg, int netin, int percentDec,
            int rankRec, int percentDec3, int rankRecIn3Days, int percentDec10, int rankRecIn10Days, int decimalNum) {
        this(stock);

        this.decimalNum = decimalNum;
        this.priceScale = decimalNum;
        this.setLastSale(lastsale);
        this.setParentChg(parentChg, 2);
        this.setNetChg(netChg);
        this.setNetIn(netin);
        // 昨收 = 最新价 - 涨跌额
        int displayLastClose = lastsale - netChg;
        // Worked example: lastsale 1050 and netChg 50 give 1000. The difference is taken on the
        // raw integers and formatted by the int overload of getDisplayValue, which shows a dash
        // only when both inputs are 0.
        this.displayYesterdayClosePrice = getDisplayValue(lastsale, displayLastClose, decimalNum, false);
        this.setPercentDec(percentDec);
        this.rankRec = rankRec;
        // Ranks are stored raw; their text depends on lastSale already being set.
        this.displayRankRec = getDisplayRankRec(rankRec);
        this.setPercentDec3(percentDec3);
        this.rankRec3 = rankRecIn3Days;
        this.displayRankRec3 = getDisplayRankRec(rankRecIn3Days);
        this.setPercentDec10(percentDec10);
        this.rankRec10 = rankRecIn10Days;
        this.displayRankRec10 = getDisplayRankRec(rankRecIn10Days);
    }

    public Stock getStock() {
        return stock;
    }

    public String getCodeWithMarket() {
        return stock.getStockCodeWithMarket();
    }

    public String getDisplayCode() {
        return stock.getCode();
    }

    public void setName(String name) {
        stock.setStockName(name);
    }

    public String getName() {
        return stock.getStockName();
    }

    public double getLastSale() {
        return lastSale;
    }

    public String getDisplayLastSale() {
        return displayLastSale;
    }

    public double getParentChg() {
        return parentChg;
    }

    public String getDisplayParentChg() {
        return displayParentChg;
    }

    public String getDisplayNetChg() {
        return displayNetChg;
    }

    public double getNetIn() {
        return netIn;
    }

    public String getDisplayNetIn() {
        return displayNetIn;
    }

    public double getInflowSpeed() {
        return inflowSpeed;
    }

    public String getDisplayInflowSpeed() {
        return displayInflowSpeed;
    }

    public double getPercentDec() {
        return percentDec;
    }

    public String getDisplayPercentDec() {
        return displayPercentDec;
    }

    public String getDisplayRankRec() {
        return displayRankRec;
    }

    public double getPercentDec3() {
        return percentDec3;
    }

    public String getDisplayPercentDec3() {
        return displayPercentDec3;
    }

    public String getDisplayRankRec3() {
        return displayRankRec3;
    }

    public double getPercentDec10() {
        return percentDec10;
    }

    public String getDisplayPercentDec10() {
        return displayPercentDec10;
    }

    public String getDisplayRankRec10() {
        return displayRankRec10;
    }

    private void setLastSale(long lastSale) {
        // Converts the raw value with priceScale and decimalNum. The display call passes the price
        // as both arguments, so a price of 0 shows a dash and any other price shows its formatted
        // value.
        this.lastSale = DataFormatter.getValueUseBD(lastSale, priceScale, decimalNum);
        this.displayLastSale = getDisplayValue(this.lastSale, this.lastSale, decimalNum, false);
    }

    public String getDisplayYesterdayClosePrice() {
        return displayYesterdayClosePrice;
    }

    private void setParentChg(long parentChg, int digitsPrec) {
        // The raw turnover is converted with the fixed scale digitsPrec (2 from both
        // constructors), before decimalNum may change.
        this.parentChg = DataFormatter.getValueUseBD(parentChg, digitsPrec, decimalNum);
        String code = this.getCodeWithMarket();
        // Assigns the field, not a local, so the new precision persists for all later setters on
        // this object.
        decimalNum = getRateDecimalNum(decimalNum, code);

        // Codes matched by either two-decimal check show turnover with 2 decimals regardless of
        // decimalNum. All other codes use the possibly updated decimalNum, and both branches
        // append a percent sign.
        if (StockMarketUtil.isTwoDecimalRateType(code, stock.getStockType()) || StockMarketUtil.isTwoDecimalRateCode(code)) {
            this.displayParentChg = getDisplayValue(lastSale, this.parentChg, 2, true);
        } else {
            this.displayParentChg = getDisplayValue(lastSale, this.parentChg, decimalNum, true);
        }

    }

    /**
     * Shows a dash only when the price is not positive and the value is exactly 0; a zero value
     * with a live price shows the zero form at the given precision. Example: price 0 and value 0
     * give the dash; price 12.5 and value 0 give the zero value; value 3.2 with isPercent gives
     * the formatted 3.2 followed by "%".
     */
    private static String getDisplayValue(double lastSale, double base, int decimalNum, boolean isPercent) {
        String result;
        if (lastSale <= 0 && base == 0) {
            result = DataFormatter.SYMBOL_DASH;
        } else {
            result = base == 0 ? DataFormatter.getDisplayZeroValue(decimalNum) : DataFormatter.format(base, decimalNum);
            result = isPercent ? (result + "%") : result;
        }
        return result;
    }

    /**
     * Returns 2 for codes that StockMarketUtil marks as using two-decimal rates, and the passed
     * default otherwise.
     */
    private int getRateDecimalNum(int defaultDecimalNum, String codeWithMarket) {
        if (StockMarketUtil.usesTwoDecimalRate(codeWithMarket)) {
            return 2;
        }
        return defaultDecimalNum;
    }

    private void setNetChg(int netChg) {
        // Uses the current decimalNum, which setParentChg may already have changed.
        this.netChg = DataFormatter.getValueUseBD((double) netChg, this.priceScale, decimalNum);
        this.displayNetChg = getDisplayValue(lastSale, this.netChg, decimalNum, false);
    }

    public double getNetChg() {
        return netChg;
    }

    private void setNetIn(long netIn) {
        // Net inflow is stored unscaled; only its text is formatted.
        this.netIn = netIn;
        // Unlike getDisplayValue, this tests for a price of exactly 0.
        if (lastSale == 0 && netIn == 0) {
            this.displayNetIn = DataFormatter.SYMBOL_DASH;
        } else {
            // The sign is written separately and formatTotalMoney receives the absolute amount.
            // For example, -1500 becomes "-" followed by the formatted 1500, while 0 with a live
            // price shows the two-decimal zero form.
            this.displayNetIn = netIn == 0 ? DataFormatter.getDisplayZeroValue(2) : ((netIn > 0 ? "" : "-") + DataFormatter.formatTotalMoney(Math.abs(netIn)));
        }
    }

    /**
     * Applies the same dash, zero and sign rules as setNetIn to the inflow speed.
     */
    private void setInflowSpeed(long inflowSpeed) {
        this.inflowSpeed = inflowSpeed;
        if (lastSale == 0 && inflowSpeed == 0) {
            this.displayInflowSpeed = DataFormatter.SYMBOL_DASH;
        } else {
            this.displayInflowSpeed = inflowSpeed == 0 ? DataFormatter.getDisplayZeroValue(2) : ((inflowSpeed > 0 ? "" : "-") + DataFormatter.formatTotalMoney(Math.abs(inflowSpeed)));
        }
    }

    /**
     * A rank of 0 shows a dash only while the price is 0; otherwise the number is shown as is,
     * including 0 or negative values.
     */
    private String getDisplayRankRec(int rankValue) {
        String rankRec = "";
        if (lastSale == 0 && rankValue == 0) {
            rankRec = DataFormatter.SYMBOL_DASH;
        } else {
            rankRec = String.valueOf(rankValue);
        }
        return rankRec;
    }

    private void setPercentDec(int percentDec) {
        // Percent changes share priceScale with the price and get a "%" suffix. The dash check
        // reads lastSale, so these setters must run after setLastSale.
        this.percentDec = DataFormatter.getValueUseBD(percentDec, priceScale, decimalNum);
        this.displayPercentDec = getDisplayValue(lastSale, this.percentDec, decimalNum, true);
    }

    private void setPercentDec3(int percentDec3) {
        this.percentDec3 = DataFormatter.getValueUseBD(percentDec3, priceScale, decimalNum);
        this.displayPercentDec3 = getDisplayValue(lastSale, this.percentDec3, decimalNum, true);
    }

    private void setPercentDec10(int percentDec10) {
        this.percentDec10 = DataFormatter.getValueUseBD(percentDec10, priceScale, decimalNum);
        this.displayPercentDec10 = getDisplayValue(lastSale, this.percentDec10, decimalNum, true);
    }

    /**
     * Integer overload used only for yesterday's close. The dash case needs both raw inputs to be
     * 0, and the value goes to the formatter unscaled.
     */
    private static String getDisplayValue(int numerator, int base, int decimalNum, boolean isPercent) {
        String result;
        if (numerator == 0 && base == 0) {
            result = DataFormatter.SYMBOL_DASH;
        } else {
            result = base == 0 ? DataFormatter.getDisplayZeroValue(decimalNum) : DataFormatter.format(base, decimalNum);
            result = isPercent ? (result + "%") : result;
        }
        return result;
    }

    /**
     * 最新价相比之前的变化方向：1 上涨，-1 下跌，0 不变
     */
    public int getChangeLastSaleValue() {
        return changeLastSaleValue;
    }

    /**
     * 最新价是否未变化
     *
     * @return true:未变化，false:有变化
     */
    public boolean getChangeLastSaleFlag() {
        // Returns true both for an unchanged price and for a missing previous price, since both
        // store 0.
        return changeLastSaleValue == 0;
    }

    /**
     * 最新价不用变色
     */
    public void setLastSaleNotChange() {
        this.changeLastSaleValue = 0;
    }

    /**
     * <p>
     * 用前一次的最新价和当前最新价比较，记录上涨、下跌或不变。
     * </p>
     * <p>
     * （0:不变，1:上涨，-1:下跌）
     * </p>
     */
    public void setChangeLastSaleFlag(double lastSale) {
        // A previous price of 0 means none was recorded, so the price gets no colour change.
        if (lastSale == 0) {
            this.changeLastSaleValue = 0;// 无前一次价格时不变色
            return;
        }
        int changeLastSaleValues = 0;
        // The argument is the earlier price. An earlier 10.0 against a current 10.2 gives 1; an
        // earlier 10.4 gives -1.
        if (lastSale < this.lastSale) {
            changeLastSaleValues = 1;// 上涨
        } else if (lastSale > this.lastSale) {
            changeLastSaleValues = -1;// 下跌
        } else {
            changeLastSaleValues = 0;// 不变

        }
        this.changeLastSaleValue = changeLastSaleValues;
    }

    /**
     * 设置融资融券标志
     */
    public void setRongZiRongQuanFlag(boolean flag) {
        this.rongZiRongQuanFlag = flag;
    }

    /**
     * 获取融资融券标志
     */
    public boolean getRongZiRongQuanFlag() {
        return rongZiRongQuanFlag;
    }

    /**
     * 设置股票交易状态
     */
    public void setStockStatus(short stockStatus) {
        this.stockStatus = stockStatus;
    }

    /**
     * 现交易状态停牌或者暂停交易
     */
    public boolean isTradingHalt() {
        // Any nonzero status counts as halted.
        return this.stockStatus != 0;
    }

    /**
     * Returns the numeric value used to sort a column. Ranks widen from int to double, and unknown
     * keys give 0.
     */
    public double getValue(int key) {
        double value = 0;
        switch (key) {
            case LASTSALE_KEY:
                value = lastSale;
                break;
            case PARENTCHG_KEY:
                value = parentChg;
                break;
            case MONEY_INFLOW:
                value = netIn;
                break;
            case INFLOW_SPEED:
                value = inflowSpeed;
                break;
            case INCREASE_RATIO:
                value = percentDec;
                break;
            case RANK:
                value = rankRec;
                break;
            case INCREASE_RATIOIN_3DAYS:
                value = percentDec3;
                break;
            case RANKIN_3DAYS:
                value = rankRec3;
                break;
            case INCREASE_RATIOIN_10DAYS:
                value = percentDec10;
                break;
            case RANKIN_10DAYS:
                value = rankRec10;
                break;

            default:
                break;
        }
        return value;
    }

    public String getDisplayValue(int key) {
        String value = "";
        if (key < 0) {
            return "";
        }
        switch (key) {
            case LASTSALE_KEY:
                // While halted with no positive price, the yesterday-close text replaces the
                // latest price.
                if (isTradingHalt() && getLastSale() <= 0) {
                    value = getDisplayYesterdayClosePrice();
                } else {
                    value = getDisplayLastSale();
                }
                break;
            case PARENTCHG_KEY:
                // While halted, the turnover cell shows the localized trading-halt string instead
                // of a rate.
                if (isTradingHalt()) {
                    value = ResourceUtil.getString(R.string.trading_halt);
                } else {
                    value = getDisplayParentChg();
                }
                break;
            case MONEY_INFLOW:
                value = getDisplayNetIn();
                break;
            case INFLOW_SPEED:
                value = getDisplayInflowSpeed();
                break;
            case INCREASE_RATIO:
                value = getDisplayPercentDec();
                break;
            case RANK:
                value = getDisplayRankRec();
                break;
            case INCREASE_RATIOIN_3DAYS:
                value = getDisplayPercentDec3();
                break;
            case RANKIN_3DAYS:
                value = getDisplayRankRec3();
                break;
            case INCREASE_RATIOIN_10DAYS:
                value = getDisplayPercentDec10();
                break;
            case RANKIN_10DAYS:
                value = getDisplayRankRec10();
                break;

            default:
                break;
        }
        return value;
    }
}
