/*
 * Holds one security's quote row for a twelve-column table: formatted strings for display, a
 * colour per column, and raw numeric values kept for sorting. Rows are built one of three ways: as
 * a blank placeholder, from int fields through init (where the unit doubles as the decimal count
 * unless one is given), or from long fields scaled by decimal places. The long-argument setters
 * treat -1 as "no new value" and leave the row untouched. Formatted fields reach the info array
 * only when resetInfo runs, and the setters never call it. Sorting compares rows through anyToInt
 * and gt, with price-to-earnings ordered by reciprocal.
 */
package com.elveza.android.bean.stock;

import android.graphics.Color;

import quote.format.PriceFormatter;
import quote.format.ChangeColors;

import com.elveza.android.bean.stocktable.IAnnouncementInfo;
import com.elveza.android.berlin.Stock;
import com.elveza.android.data.DataFormatter;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * Each table column has a fixed slot shared by info and color: 0 code, 1 latest price, 2 rate, 3
 * delta, 4 volume, 5 amount, 6 high, 7 low, 8 turnover, 9 PE, 10 total market value, 11 float
 * market value.
 */
public class StockInfo implements StockSort.Comparable, IAnnouncementInfo {

    private String code;
    protected boolean hasAnnouncement = false;
    private String codeToShow = "";
    private String name;
    private String currentPrice;
    private String rate;
    private String delta;
    private String totalTradeVolume;
    private String jinE;
    private String highPrice;
    private String lowPrice;
    private String change;
    private String changeSpeed;
    private String PE;
    private String mTotalShiZhi;
    private String mLiuTongShiZhi;
    /**
     * Raw market values that anyToInt and anyToDouble use for sorting, since the formatted strings
     * in mTotalShiZhi and mLiuTongShiZhi may carry units.
     */
    private double vTotalShiZhi;
    private double vLiuTongShiZhi;
    private long vJinE;
    private long newPrice;
    private long yestPrice;
    private boolean isAvailable = false; // 股票信息是否可用
    private boolean hasChanged = false;
    private int color[] = new int[12]; // 用于表示表格字体颜色
    /**
     * Starts with the name in slot 0, but resetInfo later writes the code into slot 0.
     */
    private String info[] = new String[12];
    private long capitalCount;
    private long negotiableCount;
    private String capital;
    private String negotiable;
    /**
     * dreps and season are read only by the fallback branch of setPE, which runs only when both
     * are non-zero.
     */
    private long dreps;
    private int season;
    private int decimal;
    private long volume;

    /**
     * Builds a placeholder row that is not marked available: only slot 0 gets a colour, so slots 1
     * to 11 keep the int default 0, and every text slot except the name is empty. A null code
     * leaves codeToShow as "", and a null name becomes "".
     */
    public StockInfo(String code, String mName) {
        setAvailable(false);
        this.code = code;
        this.name = mName == null ? "" : mName.trim();
        if (code != null) {
            this.codeToShow = Stock.getCode(code);
        }
        color[0] = Color.WHITE;
        info[0] = this.name;
        for (int index = 1; index < info.length; index++) {
            info[index] = "";
        }
    }

    /**
     * Passes zero for turnover, volume, amount, high, low, speed, PE and share counts, so those
     * columns are formatted from zero.
     */
    public StockInfo(final String mCode, String mName, byte mUnit, int newPrice, int zhangDie, int yestPrice, Integer oldPrice) {
        this(mCode, mName, mUnit, newPrice, zhangDie, yestPrice, 0, 0, 0, 0, 0, 0, 0, oldPrice, 0, 0);
    }

    public StockInfo(final String mCode, String mName, byte mUnit, int newPrice, int zhangDie, int yestPrice, int huanShou, long chengJiao, long chengJiaoE,
                     int zuiGao, int zuiDi, int zhangSu, int shiYing, Integer oldPrice, long genGu, long liuTong) {
        // A null oldPrice means there is no earlier quote, so the row is not flagged as changed.
        // The long-based constructor below treats null the opposite way.
        if (oldPrice != null && oldPrice != newPrice) {
            hasChanged = true;
        }
        // Uses the fifteen-argument init, which passes mUnit on as the decimal count.
        init(mCode, mName, mUnit, newPrice, zhangDie, yestPrice, huanShou, chengJiao, chengJiaoE, zuiGao, zuiDi, zhangSu, shiYing, genGu, liuTong);
    }

    public StockInfo(final String mCode, String mName, byte mUnit, int newPrice, int zhangDie, int yestPrice, int huanShou, long chengJiao, long chengJiaoE,
                     int zuiGao, int zuiDi, int zhangSu, int shiYing, Integer oldPrice, long genGu, long liuTong, int decimal) {
        if (oldPrice != null && oldPrice != newPrice) {
            hasChanged = true;
        }
        init(mCode, mName, mUnit, newPrice, zhangDie, yestPrice, huanShou, chengJiao, chengJiaoE, zuiGao, zuiDi, zhangSu, shiYing, genGu, liuTong, decimal);
    }

    /**
     * Prices here are scaled integers with decimal implied places: 1234 with decimal 2 means
     * 12.34. The row is marked available and hasChanged is set unless oldPrice equals newPrice.
     */
    public StockInfo(String code, String mName, long newPrice, long todayMax, long todayMin, long yestPrice, long Volume, long vmJinE, long capitalCount,
                     long negotiableCount, int pe, int decimal, long dreps, int season, int change, Long oldPrice) {

        setAvailable(true);
        // Replaces the whole colour array; the -1 entries in slots 1, 2, 3, 6 and 7 are
        // overwritten below.
        color = new int[] {Color.WHITE, -1, -1, -1, Color.WHITE, Color.WHITE, -1, -1, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE};


        if (oldPrice == null || newPrice != oldPrice) {
            hasChanged = true;
        }

        this.decimal = decimal;
        this.code = code;
        this.codeToShow = Stock.getCode(code);
        this.name = mName;

        this.newPrice = newPrice;
        // A zero price is shown as "—", which anyToInt and getComparatorValue treat as an empty
        // value.
        currentPrice = newPrice == 0L ? "—" : PriceFormatter.formatPrice(newPrice, decimal, decimal);

        this.yestPrice = yestPrice;
        rate = ChangeColors.displayValue(newPrice, ChangeColors.calcRate(newPrice, yestPrice, 2), 2);
        delta = ChangeColors.displayValue(newPrice, ChangeColors.calcDelta(newPrice, yestPrice, decimal, decimal), decimal);
        color[1] = color[2] = color[3] = PriceFormatter.getRiseFallColor(newPrice, yestPrice);

        // High and low are coloured against yesterday's close here, while init uses getRangeColor
        // with the day's change.
        highPrice = ChangeColors.displayValue(newPrice, PriceFormatter.formatWithDecimal(todayMax, decimal), decimal);
        color[6] = PriceFormatter.getRiseFallColor(todayMax, yestPrice);
        lowPrice = ChangeColors.displayValue(newPrice, PriceFormatter.formatWithDecimal(todayMin, decimal), decimal);
        color[7] = PriceFormatter.getRiseFallColor(todayMin, yestPrice);

        totalTradeVolume = ChangeColors.displayValue(newPrice, PriceFormatter.formatVolume(Volume), 2);
        this.volume = Volume;

        this.vJinE = vmJinE;
        jinE = ChangeColors.displayValue(newPrice, ChangeColors.formatAmount((double) vmJinE), 2);
        this.capitalCount = capitalCount;
        // The share counts are in units of ten thousand shares, so they are multiplied by 10000
        // before formatting.
        capital = PriceFormatter.formatVolume(capitalCount * 10000L);
        this.negotiableCount = negotiableCount;
        negotiable = PriceFormatter.formatVolume(negotiableCount * 10000L);

        // sc becomes 10 to the power of decimal, e.g. 100 for decimal 2, so dividing by it removes
        // the implied decimal places.
        int sc = 1;
        if (decimal > 0) {
            for (int d = 0; d < decimal; d++) {
                sc *= 10;
            }
        }

        // Example: price 1234 at decimal 2 with capitalCount 5000 gives 1234 * 5000 / 100 = 61700,
        // truncated by integer division. When there is no trade price, yesterday's close is used.
        // Unlike setTotalShiZhi, no extra factor of 10000 is applied here.
        long shiZhi = (newPrice > 0 ? newPrice : yestPrice) * capitalCount / sc; // 注意这里股本单位为万股
        this.vTotalShiZhi = shiZhi;
        mTotalShiZhi = ChangeColors.displayValue(newPrice, DataFormatter.FormatTotalShiZhi(shiZhi), 2);

        long liutong = (newPrice > 0 ? newPrice : yestPrice) * negotiableCount / sc;
        this.vLiuTongShiZhi = liutong;
        mLiuTongShiZhi = ChangeColors.displayValue(newPrice, DataFormatter.FormatTotalShiZhi(liutong), 2);

        this.dreps = dreps;
        this.season = season;
        // PE is always formatted with two decimals here, whatever the decimal argument is.
        PE = ChangeColors.displayValue(newPrice, PriceFormatter.formatPrice(pe, 2, 2), 2);
        this.change = ChangeColors.displayValue(newPrice, PriceFormatter.formatFixed(change, 2), 2);
        this.volume = Volume;

        // Copies the formatted fields into info, so getInfo reflects this constructor's values.
        resetInfo();
    }

    public void setCurrentPrice(String currentPrice) {
        this.currentPrice = currentPrice;
    }

    public void setDelta(String delta) {
        this.delta = delta;
    }

    public void setRate(String rate) {
        // Unlike setCurrentPrice and setDelta, this passes the text through displayValue keyed on
        // the current newPrice, so the price should be set first.
        this.rate = ChangeColors.displayValue(newPrice, rate, 2);
    }

    /**
     * 获取最新、涨幅、涨跌列的字体颜色
     */
    public int getPriceColor() {
        // Slots 1 to 3 are given the same colour by the constructors and init, but setNewPrice
        // updates only slot 1 and setDeltaAndRate only slots 2 and 3.
        return color[1];
    }

    public int getHighPriceColor() {
        return color[6];
    }

    public int getLowPriceColor() {
        return color[7];
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean hasAnnouncement() {
        return hasAnnouncement;
    }

    @Override
    public void setHasAnnouncement(Boolean hasAnnouncement) {
        // A null argument counts as no announcement.
        this.hasAnnouncement = hasAnnouncement == null ? false : hasAnnouncement;

    }

    /**
     * 获取背景色的值，1-3 时若价格有变化返回变化背景色，其余情况重置变化标记
     */
    public int getBackgroundColor(final int colorFlag) {
        // Any flag outside 1 to 3 clears hasChanged as a side effect. For example,
        // getBackgroundColor(2) on a changed row returns the changed background, but after
        // getBackgroundColor(0) the same call returns TRANSPARENT until hasChanged is set again.
        if (colorFlag <= 0 || colorFlag >= 4) {
            hasChanged = false;
            return Color.TRANSPARENT;
        }

        if (hasChanged) {
            return ChangeColors.getChangedBackground();
        }
        return Color.TRANSPARENT;
    }

    /**
     * mCode and mName must not be null, because the code calls startsWith on mCode and trim on
     * mName. The Stock instance is created only to ask isWaiHui, which changes how prices and
     * deltas are formatted.
     */
    public void init(String mCode, String mName, byte mUnit, int mNewPrice, int mZhangDie, int yestPrice, int mHuanShou, long mChengJiao, long mChengJiaoE,
                     int zuiGao, int zuiDi, int mZhangSu, int mShiYing, long currentGuBen, long currentLiuTongGuBen, int decimal) {
        setAvailable(true);
        code = mCode;
        name = mName.trim();
        boolean waihui = new Stock(mCode, mName).isWaiHui();

        newPrice = mNewPrice;
        currentPrice = PriceFormatter.formatQuotePrice((long) mNewPrice, (int) mUnit, decimal, waihui);
        // Codes starting with "SF" format the rate with two decimals; all others use the unit.
        String inRate = mCode.startsWith("SF") ? PriceFormatter.formatRate(mZhangDie, 2) : PriceFormatter.formatRate(mZhangDie, mUnit);
        rate = ChangeColors.displayValue(mNewPrice, inRate, 2);
        delta = ChangeColors.displayValue(mNewPrice,
                PriceFormatter.adjustDecimal(PriceFormatter.formatDelta(mNewPrice, mNewPrice - yestPrice, mUnit, waihui),
                        decimal), decimal);

        // Volume is shortened by formatVol and shown with 0 decimals. Codes starting with "SO"
        // format the amount as a count instead of a large amount.
        totalTradeVolume = ChangeColors.displayValue(mNewPrice, formatVol(mCode, mChengJiao), 0);
        jinE = ChangeColors.displayValue(mNewPrice, mCode.startsWith("SO") ? ChangeColors.formatCount(mChengJiaoE) : PriceFormatter.formatLargeAmount(mChengJiaoE), 2);

        highPrice = ChangeColors.displayValue(mNewPrice, PriceFormatter.formatQuotePrice((long) zuiGao, (int) mUnit, decimal, waihui), decimal);
        lowPrice = ChangeColors.displayValue(mNewPrice, PriceFormatter.formatQuotePrice((long) zuiDi, (int) mUnit, decimal, waihui), decimal);

        // The turnover input (mHuanShou) goes into the change field, which backs slot 8.
        change = ChangeColors.displayValue(mNewPrice, PriceFormatter.formatWithDecimal(mHuanShou, mUnit), mUnit);
        changeSpeed = PriceFormatter.formatWithDecimal(mZhangSu, mUnit);

        PE = ChangeColors.displayValue(mNewPrice, PriceFormatter.formatFixed(mShiYing, mUnit), mUnit);

        // In this path the share-capital arguments themselves are stored as the market values,
        // without any price multiplication.
        mTotalShiZhi = ChangeColors.displayValue(mNewPrice, DataFormatter.FormatTotalShiZhi(currentGuBen), 2);
        mLiuTongShiZhi = ChangeColors.displayValue(mNewPrice, DataFormatter.FormatLiuTongShiZhi(currentLiuTongGuBen), 2);

        vTotalShiZhi = currentGuBen;
        vLiuTongShiZhi = currentLiuTongGuBen;

        vJinE = mChengJiaoE;

        // This local shadows the delta field; it is the raw price difference that getRangeColor
        // uses to colour the high and low.
        int delta = mNewPrice - yestPrice;
        color[0] = Color.WHITE;
        // 涨跌，最新，幅度设置相同颜色
        color[1] = color[2] = color[3] = PriceFormatter.getRiseFallColor(mNewPrice, yestPrice);
        color[4] = Color.WHITE; // 总手，金额设置白色
        color[5] = Color.WHITE;

        color[6] = PriceFormatter.getRangeColor(zuiGao, delta);
        color[7] = PriceFormatter.getRangeColor(zuiDi, delta);
        // 换手率等其余列设置白色
        color[8] = Color.WHITE; color[9] = Color.WHITE;
        color[10] = Color.WHITE; color[11] = Color.WHITE;

        resetInfo();
    }

    public void init(String mCode, String mName, byte mUnit, int mNewPrice, int mZhangDie, int yestPrice, int mHuanShou, long mChengJiao, long mChengJiaoE,
                     int zuiGao, int zuiDi, int mZhangSu, int mShiYing, long currentGuBen, long currentLiuTongGuBen) {

        // Passes mUnit as the decimal count.
        this.init(mCode, mName, mUnit, mNewPrice, mZhangDie, yestPrice, mHuanShou, mChengJiao, mChengJiaoE, zuiGao, zuiDi, mZhangSu, mShiYing, currentGuBen,
                currentLiuTongGuBen, mUnit);
    }

    @Override
    public String getCode() {
        return code;
    }

    public int getPrice() {
        // Narrows the long price to int, so values above the int range wrap.
        return (int) newPrice;
    }

    public int getColor(final int index) {
        // The index must be from 0 to 11, or the array access throws.
        return color[index];
    }

    public String getInfo(final int index) {
        return info[index];
    }

    /**
     * Turns a volume into display text. Examples: 0 or less gives "—", 12345 stays "12345", 123456
     * (six digits) becomes "12.3万" with one decimal, and 1234567 (seven or more digits) becomes
     * "123万" because the integer division truncates.
     */
    private String formatVol(String mCode, long mChengJiao) {
        // 总手
        String total = String.valueOf(mChengJiao);
        if (mChengJiao <= 0) {
            total = "—";
        } else if (total.length() > 6) {
            total = (mChengJiao / 10000) + "万";
        } else if (total.length() == 6) {
            DecimalFormat df = new DecimalFormat("#0.0");
            double d = (mChengJiao / 10000.0);
            total = df.format(d) + "万";
        }

        return total;
    }

    /**
     * 最新
     */
    public String getCurrentPrice() {
        return currentPrice;
    }

    public String getDelta() {
        return delta;
    }

    public String getRate() {
        return rate;
    }

    public String getTotalTradeVolume() {
        return totalTradeVolume;
    }

    public String getHighPrice() {
        return highPrice;
    }

    public String getLowPrice() {
        return lowPrice;
    }

    public String getChange() {
        return change;
    }

    public String getChangeSpeed() {
        return changeSpeed;
    }

    public String getPE() {
        return PE;
    }

    public boolean isHasChanged() {
        return hasChanged;
    }

    public int[] getColor() {
        return color;
    }

    public String[] getInfo() {
        return info;
    }

    /**
     * 根据种类，获取用于比较的整数值
     */
    @Override
    public long anyToInt(int type, boolean isRev) {
        // Reparses the displayed strings as whole numbers scaled by 1000 to keep three decimals,
        // e.g. "12.34" gives 12340. "—" gives 0, any parse failure is caught and also gives 0, and
        // an unknown type returns 0.
        long result = 0;
        try {
            switch (type) {
            case 0:// 最新
                if (!"—".equals(currentPrice)) {
                    // The cast truncates: 12.3456 * 1000 = 12345.6 becomes 12345.
                    result = (int) (Double.parseDouble(currentPrice) * 1000);
                }
                break;
            case 1:// 涨幅
                if (!"—".equals(rate)) {
                    result = (int) (Double.parseDouble(rate) * 1000);
                }
                break;
            case 2:// 涨跌
                if (!"—".equals(delta)) {
                    result = (int) (Double.parseDouble(delta) * 1000);
                }
                break;
            case 3:// 成交量
                if (!"—".equals(totalTradeVolume)) {
                    String num_need_to_parsed = totalTradeVolume;
                    if (num_need_to_parsed.contains("万")) {
                        // "12.3万" becomes 12.3 * 10000 = 123000. Text without the suffix must be a
                        // plain integer.
                        result = (long) (int) (Float.parseFloat(num_need_to_parsed.replace("万", "")) * 10000);
                    } else {
                        result = Integer.parseInt(num_need_to_parsed);
                    }
                }
                break;
            case 4:// 金额
                if (!"—".equals(jinE)) {
                    // Amount and the market values sort on the stored raw numbers, not the
                    // formatted text.
                    result = vJinE;
                }
                break;
            case 5:// 最高
                if (!"—".equals(highPrice)) {
                    result = (int) (Double.parseDouble(highPrice) * 1000);
                }
                break;
            case 6:// 最低
                if (!"—".equals(lowPrice)) {
                    result = (int) (Double.parseDouble(lowPrice) * 1000);
                }
                break;
            case 7:// 换手
                if (!"—".equals(change)) {
                    result = (int) (Double.parseDouble(change) * 1000);
                }
                break;
            case 8:// 市盈
                // There is no "—" check here, so a dash fails to parse and the catch below returns
                // 0.
                result = (int) (Double.parseDouble(PE) * 1000);
                break;
            case 9:// 总市值
                if (!"—".equals(mTotalShiZhi)) {
                    result = (long) vTotalShiZhi;
                }
                break;
            case 10:// 流通市值
                if (!"—".equals(mLiuTongShiZhi)) {
                    result = (long) vLiuTongShiZhi;
                }
                break;
            }
            return result;
        } catch (Exception e) {
            // 无法解析时按 0 处理
        }
        return 0;
    }

    /**
     * 返回double型的值,用于比较
     */
    public double anyToDouble(int type, boolean isOrderBackward) {
        // Reads the same columns as double values through getComparatorValue. The PE case parses
        // directly without a catch, so PE text that is neither null, "—" nor numeric throws
        // NumberFormatException to the caller.
        double result = 0;
        switch (type)
        {
            case 0:// 最新
                result = getComparatorValue(currentPrice, isOrderBackward, false, -1);
                break;
            case 1:// 涨幅
                result = getComparatorValue(rate, isOrderBackward, false, -1);
                break;
            case 2:// 涨跌
                result = getComparatorValue(delta, isOrderBackward, false, -1);
                break;
            case 3:// 成交量
                result = getComparatorValue(totalTradeVolume, isOrderBackward, false, -1);
                break;
            case 4:// 金额
                result = getComparatorValue(jinE, isOrderBackward, true, vJinE);
                break;
            case 5:// 最高
                result = getComparatorValue(highPrice, isOrderBackward, false, -1);
                break;
            case 6:// 最低
                result = getComparatorValue(lowPrice, isOrderBackward, false, -1);
                break;
            case 7:// 换手
                result = getComparatorValue(change, isOrderBackward, false, -1);
                break;
            case 8:// 市盈
                if (null != PE && !PE.equals("—")) {
                    result = Double.parseDouble(PE);
                }
                break;
            case 9:// 总市值
                result = getComparatorValue(mTotalShiZhi, isOrderBackward, true, vTotalShiZhi);
                break;
            case 10:// 流通市值
                result = getComparatorValue(mLiuTongShiZhi, isOrderBackward, true, vLiuTongShiZhi);
                break;
        }
        return result;
    }

    /**
     * A null value sorts to an extreme: Long.MIN_VALUE when the order is backward,
     * Double.MAX_VALUE otherwise. "—" counts as 0. For the huge columns, a parse result of -1 is
     * replaced by the raw hugeValue.
     */
    private double getComparatorValue(String value, boolean isOrderBackward, boolean isHuge, double hugeValue) {
        double result;

        if (value == null) {
            result = isOrderBackward ? (double) Long.MIN_VALUE : Double.MAX_VALUE;
        } else if ("—".equals(value)) {
            result = 0;
        } else {
            result = ChangeColors.parseValue(value);
            if (isHuge && result == -1) {
                result = hugeValue;
            }
        }
        return result;
    }

    /**
     * 根据种类比较两个对象的大小
     */
    @Override
    public boolean gt(StockSort.Comparable Stocks, int type, boolean isOrderBackward) {
        // Every type except 8 is a strict greater-than on anyToInt. Type 8 (PE) puts zero against
        // non-zero first, depending on direction, then compares reciprocals, so a lower positive
        // PE counts as greater. Example: 10000 against 20000 gives 1/10000 > 1/20000, so the
        // result is true. When both are zero the result is true.
        final int orz = 8;
        if (orz != type) {
            return this.anyToInt(type, isOrderBackward) <= Stocks
                    .anyToInt(type, isOrderBackward) ? false : true;
        } else {
            // When only this row's PE is zero, it is greater in forward order and not greater in
            // backward order; the next branch mirrors this for the other row. Each anyToInt call
            // reparses the text.
            if (this.anyToInt(type, isOrderBackward) == 0 && Stocks.anyToInt(type, isOrderBackward) != 0) {
                return isOrderBackward ? false : true;
            } else if (this.anyToInt(type, isOrderBackward) != 0 && Stocks.anyToInt(type, isOrderBackward) == 0) {
                return isOrderBackward ? true : false;
            }

            // 市盈按倒数比较
            if ((anyToInt(type, isOrderBackward) != 0 || Stocks.anyToInt(type, isOrderBackward) != 0)
                    && 1 / Double.parseDouble(anyToInt(type, isOrderBackward) + "") <= 1 / Double.parseDouble(Stocks.anyToInt(type, isOrderBackward) + "")) {
                return false;
            }
        }
        return true;
    }

    public String getCodeToShow() {
        return codeToShow;
    }

    public void setCodeToShow(String codeToShow) {
        this.codeToShow = codeToShow;
    }

    public String getJinE() {
        return jinE;
    }

    public void setJinE(String inJinE) {
        // Like the other string setters that use displayValue, the result depends on newPrice at
        // the time of the call. Changing the price later does not reformat text that is already
        // stored.
        this.jinE = ChangeColors.displayValue(newPrice, inJinE, 2);
    }

    public double getvTotalShiZhi() {
        return vTotalShiZhi;
    }

    public void setvTotalShiZhi(long total) {
        this.vTotalShiZhi = total;
    }

    public double getvLiuTongShiZhi() {
        return vLiuTongShiZhi;
    }

    public void setvLiuTongShiZhi(long liutong) {
        this.vLiuTongShiZhi = liutong;
    }

    public long getvJinE() {
        return vJinE;
    }

    public void setvJinE(long vmJinE) {
        this.vJinE = vmJinE;
    }

    public String getmTotalShiZhi() {
        return mTotalShiZhi;
    }

    public void setmTotalShiZhi(String inTotal) {
        this.mTotalShiZhi = ChangeColors.displayValue(newPrice, inTotal, 2);
    }

    public String getmLiuTongShiZhi() {
        return mLiuTongShiZhi;
    }

    public void setmLiuTongShiZhi(String inLiutong) {
        this.mLiuTongShiZhi = ChangeColors.displayValue(newPrice, inLiutong, 2);
    }

    public boolean isHasAnnouncement() {
        return hasAnnouncement;
    }

    public void setHasAnnouncement(boolean hasAnnouncement) {
        this.hasAnnouncement = hasAnnouncement;
    }

    public void setCode(String code) {
        this.code = code;
        // Keeps codeToShow derived from the code; setCodeToShow can later override it
        // independently.
        this.codeToShow = Stock.getCode(code);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTotalTradeVolume(String totalTradeVolume) {
        this.totalTradeVolume = ChangeColors.displayValue(newPrice, totalTradeVolume, 2);
    }

    public void setHighPrice(String highPrice) {
        this.highPrice = highPrice;
    }

    public void setLowPrice(String lowPrice) {
        this.lowPrice = lowPrice;
    }

    public void setChange(String change) {
        this.change = ChangeColors.displayValue(newPrice, change, 2);
    }

    /**
     * 换手
     */
    public void setChange(int change) {

        // A value of -1 asks for turnover to be derived as volume over the float share count times
        // 100. This is skipped, leaving change as it was, when Stock.isBanKuai or Stock.isDaPan
        // reports the code. Any other value is formatted with two fixed decimals.
        if (change == -1) {
            if (!Stock.isBanKuai(code) && !Stock.isDaPan(code))
                this.change = ChangeColors.displayValue(newPrice, ChangeColors.formatRatio((double) volume, (double) (negotiableCount * 100L)), 2);
        } else {
            this.change = ChangeColors.displayValue(newPrice, PriceFormatter.formatFixed(change, 2), 2);
        }
    }

    public void setChangeSpeed(String changeSpeed) {
        this.changeSpeed = changeSpeed;
    }

    public void setPE(String pE) {
        this.PE = ChangeColors.displayValue(newPrice, pE, 2);
    }

    public void setPrice(int newPrice) {
        this.newPrice = newPrice;
    }

    public void setHasChanged(boolean hasChanged) {
        this.hasChanged = hasChanged;
    }

    public void setColor(int color[]) {
        // Stores the caller's array itself, so later writes from either side are shared; getColor
        // also returns the internal array.
        this.color = color;
    }

    public void setInfo(String[] info) {
        this.info = info;
    }

    public void setNewPrice(long newPrice, long yestPrice, int decimal) {

        // -1 means no update. Any other value marks the row changed, 0 is shown as "—", and only
        // the colour of slot 1 is refreshed.
        if (newPrice != -1) {
            setHasChanged(true);
            this.newPrice = newPrice;
            currentPrice = newPrice == 0L ? "—" : PriceFormatter.formatPrice(newPrice, decimal, decimal);
            this.color[1] = PriceFormatter.getRiseFallColor(newPrice, yestPrice);
        }
    }

    public long getNewPrice()
    {
        return this.newPrice;
    }

    public void setYestPrice(long yestPrice) {
        this.yestPrice = yestPrice;
    }

    public long getYestPrice() {
        return this.yestPrice;
    }

    public void setDeltaAndRate(long newPrice, long yestPrice, int decimal) {

        // Both prices must be present (not -1). Only the colours of slots 2 and 3 are updated, and
        // delta is displayed with two decimals here.
        if (newPrice != -1 && yestPrice != -1) {

            this.rate = ChangeColors.displayValue(newPrice, ChangeColors.calcRate(newPrice, yestPrice, 2), 2);
            this.delta = ChangeColors.displayValue(newPrice, ChangeColors.calcDelta(newPrice, yestPrice, decimal, decimal), 2);

            this.color[2] = this.color[3] = PriceFormatter.getRiseFallColor(newPrice, yestPrice);
        }

    }

    public void setHighPrice(long highPrice, int decimal) {

        if (highPrice != -1) {
            this.highPrice = ChangeColors.displayValue(this.newPrice, PriceFormatter.formatWithDecimal(highPrice, decimal), decimal);
            // The colour compares against the stored yestPrice, so setYestPrice should run before
            // this and before setLowPrice.
            this.color[6] = PriceFormatter.getRiseFallColor(highPrice, yestPrice);
        }
    }

    public void setLowPrice(long lowPrice, int decimal) {
        if (lowPrice != -1) {
            this.lowPrice = ChangeColors.displayValue(this.newPrice, PriceFormatter.formatWithDecimal(lowPrice, decimal), decimal);
            this.color[7] = PriceFormatter.getRiseFallColor(lowPrice, yestPrice);
        }

    }

    /**
     * Updates both the raw volume and its display text; setTurnover updates only the raw value.
     */
    public void setVolume(long volume) {
        if (volume != -1) {
            this.volume = volume;
            this.totalTradeVolume = ChangeColors.displayValue(this.newPrice, PriceFormatter.formatVolume(volume), 2);
        }
    }

    public long getVolume() {
        return volume;
    }

    public void setAmount(long amount) {

        if (amount != -1) {
            this.vJinE = amount;
            this.jinE = ChangeColors.displayValue(this.newPrice, ChangeColors.formatAmount((double) amount), 2);
        }
    }

    public void setCapital(long capitalCount) {
        if (capitalCount != -1) {
            this.capitalCount = capitalCount;
            // Counts are in units of ten thousand shares, as in the long-based constructor.
            this.capital = PriceFormatter.formatVolume(capitalCount * 10000L);
        }
    }

    public void setNegotiable(long negotiableCount) {
        if (negotiableCount != -1) {
            this.negotiableCount = negotiableCount;
            this.negotiable = PriceFormatter.formatVolume(negotiableCount * 10000L);
        }
    }

    public long getCapitalCount() {
        return capitalCount;
    }

    public long getNegotiableCount() {
        return negotiableCount;
    }

    /**
     * Example: capitalCount 5000, newPrice 1234, decimal 2 gives 10000 * 5000 * 1234 / 100 =
     * 617000000. The product is formed in long before the division, and yestPrice is used when
     * newPrice is not positive.
     */
    public void setTotalShiZhi(long capitalCount, long newPrice, long yestPrice, int decimal) {
        if (capitalCount != -1) {
            int sc = 1;
            if (decimal > 0) {
                for (int d = 0; d < decimal; d++) {
                    sc *= 10;
                }
            }
            vTotalShiZhi = (double) (10000L * capitalCount * (newPrice > 0L ? newPrice : yestPrice)) / sc;
            this.mTotalShiZhi = ChangeColors.displayValue(newPrice, ChangeColors.formatAmount(vTotalShiZhi), 2);
        }
    }

    public void setLiuTongShiZhi(long negotiableCount, long newPrice, long yestPrice, int decimal) {
        if (negotiableCount != -1) {
            int sc = 1;
            if (decimal > 0) {
                for (int d = 0; d < decimal; d++) {
                    sc *= 10;
                }
            }
            vLiuTongShiZhi = (double) (10000L * negotiableCount * (newPrice > 0L ? newPrice : yestPrice)) / sc;
            this.mLiuTongShiZhi = ChangeColors.displayValue(newPrice, ChangeColors.formatAmount(vLiuTongShiZhi), 2);
        }

    }

    /**
     * Only the raw volume is stored; totalTradeVolume text and amount are left as they were.
     */
    public void setTurnover(long volume, long amount) {
        if (volume != -1) {
            this.volume = volume;
        }
    }

    /**
     * A supplied PE is formatted directly. With -1, PE is derived from dreps and season when both
     * are non-zero, using yesterday's close when newPrice is not positive. Example: price 1000,
     * season 1, dreps 250000000 gives 1000 * 250000000 * 1 / 250000000 = 1000, and shifting two
     * places left with decimal 2 gives "10.00". Otherwise PE is left unchanged.
     */
    public void setPE(long pe, int decimal) {
        if (pe != -1) {

            this.PE = ChangeColors.displayValue(newPrice, PriceFormatter.formatPrice(pe, decimal, decimal), decimal);

        } else if (dreps != 0 && season != 0) {

            long price = newPrice <= 0 ? this.yestPrice : this.newPrice;
            if (price >= 0) {
                long TEN_HUNDRED_MILLION = 250_000_000;
                double netAsset = dreps;
                BigDecimal p = new BigDecimal(price * TEN_HUNDRED_MILLION * season / netAsset);
                p = p.movePointLeft(decimal);
                // Rounds half up to exactly decimal places, so the text always has a fixed number
                // of digits after the point.
                p = p.setScale(decimal, BigDecimal.ROUND_HALF_UP);
                this.PE = ChangeColors.displayValue(newPrice, p.toString(), decimal);
            }
        }
    }

    public void setDecimal(int decimal) {
        this.decimal = decimal;
    }

    public int getDecimal() {
        return decimal;
    }

    public boolean isAvailable() {
        return isAvailable;
    }

    public void setAvailable(boolean isAvailable) {
        this.isAvailable = isAvailable;
    }

    /**
     * Must be called after setters for getInfo to show new values, since no setter calls it. Slot
     * 0 receives the code, replacing the name the placeholder constructor put there, and it writes
     * into whatever array setInfo last installed.
     */
    public void resetInfo() {
        info[0] = code;
        info[1] = currentPrice;
        info[2] = rate;
        info[3] = delta;
        info[4] = totalTradeVolume;
        info[5] = jinE;
        info[6] = highPrice;
        info[7] = lowPrice;
        info[8] = change;
        info[9] = PE;
        info[10] = mTotalShiZhi;
        info[11] = mLiuTongShiZhi;
    }

    @Override
    public String toString() {
        return "Code:" + code + ", Name:" + name + ", NewPrice:" + newPrice + ", YestPrice:" + yestPrice + ", Rate:"
                + rate + ", jinE" + jinE;
    }

}
