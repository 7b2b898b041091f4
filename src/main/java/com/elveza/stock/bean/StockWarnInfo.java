/*
 * Holds one user's alert settings for one bound stock, split into four optional sections (price,
 * notice/report, handicap signals, finance) plus an alert frequency. Which sections exist depends
 * on StockMarketUtil checks on the stock's market code and type. setStockWarnData fills the
 * sections from a server StockWarnPo, but only when that record's uid and stock match this
 * object's uid and pushCode. Each section holds StateItem or InputItem rows, and their openState
 * and value drive hasWarnData, isChange against the record cached by SelfStockManager, getWarnJson
 * for sending, and setWarnDataToLocal for writing back into that cached record. The price section
 * also carries the day HLDot item, which is compared with SelfStockManager's subscribe status
 * rather than the warn record and is left out of both the JSON and the local record.
 */
package com.elveza.stock.bean;

import com.elveza.account.AccountManager;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.util.CodecHolder;
import com.elveza.android.util.StringUtil;
import com.elveza.stock.selfstock.bean.StockWarnPo;
import com.elveza.stock.selfstock.bean.SubscribeHLDotStatusGroup;
import com.elveza.stock.selfstock.index.SelfStockManager;
import com.elveza.stock.util.StockMarketUtil;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Serializable, so every section class and item it holds implements Serializable too; equals and
 * hashCode depend only on the bound stock's market code.
 */
public class StockWarnInfo implements Serializable {

    /**
     * 提醒频率-仅提醒一次
     */
    public static int ALERT_FREQUENCY_ONLY_ONE = 1;
    /**
     * 提醒频率-每日一次
     */
    public static int ALERT_FREQUENCY_ONE_IN_DAY = 2;

    /**
     * Limit on how many stocks may have the day HLDot subscription enabled;
     * isArriveUpperForSubscribeHLDotInDay compares the subscribe count from SelfStockManager
     * against it.
     */
    public static int DAY_HL_DOT_UPPER_COUNT = 50;

    /**
     * Filled by setParam, which substitutes the current account's UID when the given one is blank;
     * setStockWarnData rejects server records whose uid differs from this value.
     */
    private String uid;
    private Stock bindStock;
    /**
     * Set at the end of every setStockWarnData call to its usedServerLoc argument, even when the
     * record was rejected and the sections were cleared.
     */
    private boolean isUsedServerData;//是否已使用服务端数据初始化
    /**
     * Key used to look this stock up in SelfStockManager (warn record and subscribe status) and to
     * match server records; getPushCode returns an empty string instead of null.
     */
    private String pushCode; //由带市场的股票代码转换而来
    private boolean isCheck;//是否选中
    private boolean isDisplayOpen;//是否展开显示

    /**
     * Starts at daily; every setStockWarnData call replaces it, either with the record's value or
     * with daily on the reset path.
     */
    private int alertFrequency = ALERT_FREQUENCY_ONE_IN_DAY;//提醒频率

    /**
     * Null until initSetData, setStockWarnData with price data, or setHLDotInDayData(true) creates
     * it; unlike the other three sections, it is never set back to null.
     */
    private SetPriceWarn setPriceWarn;//【价格预警】
    /**
     * These three sections are set to null whenever their init helper finds the code ineligible,
     * so every use checks for null first.
     */
    private SetNoticeReportWarn setNoticeReportWarn;//【公告、研报提醒】
    private SetHandicapWarn setHandicapWarn;//【盘口信号提醒】
    private SetFinanceWarn setFinanceWarn;//【财务提醒】

    /**
     * 构造自选股预警
     *
     * @param uid       用户id
     * @param bindStock 绑定股票
     */
    public StockWarnInfo(String uid, Stock bindStock) {
        // setParam must run first, because pushCode and the code and type that decide which
        // sections exist all come from bindStock, which must not be null.
        setParam(uid, bindStock);
        initSetData();
    }

    /**
     * 构造自选股预警
     *
     * @param uid                   用户id
     * @param bindStock             绑定的股票
     * @param isInitItems           是否初始化各预警项的设置内容
     * @param stockWarn             服务端返回的预警内容
     * @param containHLDotSubscribe 是否订阅了日内高低点
     */
    public StockWarnInfo(String uid, Stock bindStock, boolean isInitItems,
                         StockWarnPo stockWarn, boolean containHLDotSubscribe) {
        setParam(uid, bindStock);
        // With isInitItems false, only the sections for which the server record carries data are
        // created.
        if (isInitItems) {
            initSetData();
        }
        // Passes usedServerLoc as true, so isUsedServerData reports true even when stockWarn is
        // null or rejected and the sections are reset.
        setStockWarnData(stockWarn, true);
        // Runs after the record is applied because setStockWarnData never touches the HLDot item;
        // when containHLDotSubscribe is true this may still create the price section.
        setHLDotInDayData(containHLDotSubscribe);
    }

    private void setParam(String uid, Stock bindStock) {
        // A null, empty or blank uid is replaced by the logged-in account's UID.
        if (!StringUtil.isNotBlank(uid)) {
            uid = AccountManager.currentAccount.getUID();
        }
        this.uid = uid;
        this.bindStock = bindStock;
        // The encoded code is what server records and SelfStockManager lookups are keyed by, so it
        // must be computed from the same bindStock.
        pushCode = StockMarketUtil.encodeStockCode(bindStock.getStockCodeWithMarket());
    }

    /**
     * Creates any missing section the code is eligible for and keeps existing sections with their
     * state. The three helpers also set to null any section the code is not eligible for, which
     * discards its settings.
     */
    public void initSetData() {
        if (setPriceWarn == null) {
            setPriceWarn = new SetPriceWarn(getStockCodeWithMarket(), getType());
        }

        initNoticeReportWarn();//【公告、研报提醒】
        initHandicapWarn();//【盘口信号提醒】
        initFinanceWarn();//【财务提醒】
    }

    private void initNoticeReportWarn() {
        //仅特定类型的代码显示"公告、研报提醒"块
        final String code = getStockCodeWithMarket();
        final int exchange = getType();
        // A type of -1 excludes the block outright; otherwise any one of the listed
        // StockMarketUtil checks is enough. An ineligible code gets null, which callers treat as
        // having no section.
        if (exchange != -1 && (StockMarketUtil.isTradableCode(code, exchange) || StockMarketUtil.isType3Or7Code(code, exchange)
                || (!StockMarketUtil.isPrefixCodeGMatchingPattern(code) && StockMarketUtil.isPrefixCodeG(code))
                || (!StockMarketUtil.isUsExchangeType5Code(code, exchange) && StockMarketUtil.isUsExchangeCode(code))
                || StockMarketUtil.isPlainCodeBType81(code, exchange))) {
            // An existing section is reused, so calling this again keeps the user's switch
            // setting.
            if (setNoticeReportWarn == null) {
                setNoticeReportWarn = new SetNoticeReportWarn();
            }
        } else {
            setNoticeReportWarn = null;
        }
    }

    private void initHandicapWarn() {
        final String code = getStockCodeWithMarket();
        final int exchange = getType();
        // Handicap signals accept a narrower set of codes than the notice and finance blocks: only
        // the first two checks apply.
        if (exchange != -1 && (StockMarketUtil.isTradableCode(code, exchange) || StockMarketUtil.isType3Or7Code(code, exchange))) {
            if (setHandicapWarn == null) {
                setHandicapWarn = new SetHandicapWarn();
            }
        } else {
            setHandicapWarn = null;
        }
    }

    private void initFinanceWarn() {
        //仅特定类型的代码显示"财务提醒"块
        final String code = getStockCodeWithMarket();
        final int exchange = getType();
        // Uses the same test as the notice block plus one extra clause on isLseOrPrefixCode, so
        // the finance block can appear for codes that have no notice block.
        if (exchange != -1 && (StockMarketUtil.isTradableCode(code, exchange) || StockMarketUtil.isType3Or7Code(code, exchange)
                || (!StockMarketUtil.isPrefixCodeGMatchingPattern(code) && StockMarketUtil.isPrefixCodeG(code))
                || (!StockMarketUtil.isUsExchangeType5Code(code, exchange) && StockMarketUtil.isUsExchangeCode(code))
                || (!StockMarketUtil.isPrefixCodeJType3(code, exchange) && StockMarketUtil.isLseOrPrefixCode(code))
                || StockMarketUtil.isPlainCodeBType81(code, exchange))) {
            if (setFinanceWarn == null) {
                setFinanceWarn = new SetFinanceWarn();
            }
        } else {
            setFinanceWarn = null;
        }
    }


    /**
     * 设置自选股预警输入项的信息
     *
     * @param stockWarn     服务端返回的预警内容
     * @param usedServerLoc 确认是否使用了服务端数据初始化
     */
    public void setStockWarnData(StockWarnPo stockWarn, boolean usedServerLoc) {
        // A record is applied only if its uid and stock are both non-blank and equal this object's
        // uid and pushCode. For example, a record for another stock's code is turned into null
        // here and takes the reset branch below.
        if (stockWarn != null) {
            String uid = stockWarn.getUid();
            String pushCode = stockWarn.getStock();
            if (!StringUtil.isNotBlank(uid) || !this.uid.equals(uid)
                    || !StringUtil.isNotBlank(pushCode) || !pushCode.equals(this.pushCode)) {
                stockWarn = null;
            }
        }

        if (stockWarn != null) {
            // The record's frequency goes through the clamp, so an out-of-range value such as 0 is
            // stored as ALERT_FREQUENCY_ONE_IN_DAY.
            setAlertFrequency(stockWarn.getAlertFrequence());

            // Only the parts the record carries are applied; a null part leaves that section's
            // current values untouched rather than clearing them.
            if (stockWarn.getPrice() != null) {
                if (setPriceWarn == null) {
                    setPriceWarn = new SetPriceWarn(getStockCodeWithMarket(), getType());
                }

                setPriceWarn.setValueUseServiceData(stockWarn.getPrice());
            }

            if (stockWarn.getNoticeReport() != null) {
                // Eligibility is checked again before applying, so record data for an ineligible
                // code is dropped, and an eligible section missing after construction is created
                // here.
                initNoticeReportWarn();
                if (setNoticeReportWarn != null) {
                    setNoticeReportWarn.setValueUseServiceData(stockWarn.getNoticeReport());
                }
            }

            if (stockWarn.getHandicap() != null) {
                initHandicapWarn();
                if (setHandicapWarn != null) {
                    setHandicapWarn.setValueUseServiceData(stockWarn.getHandicap());
                }
            }

            if (stockWarn.getFinance() != null) {
                initFinanceWarn();
                if (setFinanceWarn != null) {
                    setFinanceWarn.setValueUseServiceData(stockWarn.getFinance());
                }
            }
        } else {
            // On the reset path every existing section keeps its object but loses its values;
            // SetPriceWarn.clearData leaves the HLDot item alone.
            setAlertFrequency(ALERT_FREQUENCY_ONE_IN_DAY);

            if (setPriceWarn != null) {
                setPriceWarn.clearData();
            }

            if (setNoticeReportWarn != null) {
                setNoticeReportWarn.clearData();
            }

            if (setHandicapWarn != null) {
                setHandicapWarn.clearData();
            }

            if (setFinanceWarn != null) {
                setFinanceWarn.clearData();
            }
        }

        setUsedServerData(usedServerLoc);
    }

    /**
     * 设置日内高低点预警 用以区分价格预警 类型
     *
     * @param data 是否订阅了日内高低点
     */
    public void setHLDotInDayData(boolean data) {
        // If there is no subscription and no price section, there is nothing to record, so no
        // section is created. If there is a subscription, a price section is created to hold the
        // state; if the code gets no dayHLDotItem, the later call has no effect.
        if (setPriceWarn == null && !data) {
            return;//日内高低点没有 初始化
        } else if (setPriceWarn == null) {
            setPriceWarn = new SetPriceWarn(getStockCodeWithMarket(), getType());
        }

        setPriceWarn.setValueUseServiceData(data);
    }


    public boolean isUsedServerData() {
        return isUsedServerData;
    }

    private void setUsedServerData(boolean usedServerData) {
        isUsedServerData = usedServerData;
    }

    public Stock getBindStock() {
        return bindStock;
    }

    public String getStockCodeWithMarket() {
        // Returns an empty string when no stock is bound, and equals and hashCode rely on this;
        // getType and getStockName have no such guard.
        if (bindStock == null) {
            return "";
        }

        return bindStock.getStockCodeWithMarket();
    }

    public int getType() {
        return bindStock.getStockType();
    }

    public String getStockName() {
        return bindStock.getStockName();
    }

    public String getPushCode() {
        return pushCode == null ? "" : pushCode;
    }

    /**
     * 预警内容的json对象
     */
    public JSONObject getWarnJson() {
        // Returns null when no section has an open value, even if the HLDot item is on, because
        // hasWarnData ignores that item.
        if (!hasWarnData()) {
            return null;
        }

        JSONObject warnJson = null;
        // An exception while filling is caught, and the partly filled object is returned.
        try {
            warnJson = new JSONObject();
            // The uid is sent through CodecHolder.Codec.encode, while stock is sent as the plain
            // pushCode and the frequency as a decimal string, such as 2.
            warnJson.put("uid", CodecHolder.Codec.encode(uid));
            warnJson.put("stock", pushCode);
            warnJson.put("alertFrequence", String.valueOf(getAlertFrequency()));
            // The price key is always filled: with no section, a fresh SetPriceWarn for this code
            // yields all five fields as empty strings.
            warnJson.put("price", setPriceWarn != null ? setPriceWarn.getPriceWarnJson()
                    : new SetPriceWarn(getStockCodeWithMarket(), getType()).getPriceWarnJson());
            // The static helpers accept null and then write all-false switches or empty strings,
            // so every key is always present.
            warnJson.put("noticeReport", SetNoticeReportWarn.getJson(setNoticeReportWarn));
            warnJson.put("handicap", SetHandicapWarn.getJson(setHandicapWarn));
            warnJson.put("finance", SetFinanceWarn.getJson(setFinanceWarn));
        } catch (Exception e) {
        }
        return warnJson;
    }


    /**
     * 将预警数据储存到本地
     */
    public void setWarnDataToLocal() {
        // Works on the record SelfStockManager holds for pushCode. If none exists, a new record
        // carrying this uid and stock is registered through updateStockWarn before its fields are
        // written.
        StockWarnPo stockWarnLoc = SelfStockManager.getInstance().getStockWarnPo(getPushCode());
        if (stockWarnLoc == null) {
            stockWarnLoc = new StockWarnPo();
            stockWarnLoc.setUid(uid);
            stockWarnLoc.setStock(pushCode);
            SelfStockManager.getInstance().updateStockWarn(stockWarnLoc);
        }

        // The frequency is written even when every section is null; a null section leaves its part
        // of the record as it was.
        stockWarnLoc.setAlertFrequence(getAlertFrequency());

        if (setPriceWarn != null) {
            setPriceWarn.setWarnDataToLocal(stockWarnLoc);
        }

        if (setNoticeReportWarn != null) {
            setNoticeReportWarn.setWarnDataToLocal(stockWarnLoc);
        }

        if (setHandicapWarn != null) {
            setHandicapWarn.setWarnDataToLocal(stockWarnLoc);
        }

        if (setFinanceWarn != null) {
            setFinanceWarn.setWarnDataToLocal(stockWarnLoc);
        }
    }


    public void setAlertFrequency(int alertFrequency) {
        // Out-of-range values fall back to daily: with the constants 1 and 2, both 0 and 3 store
        // 2.
        if (alertFrequency > ALERT_FREQUENCY_ONE_IN_DAY
                || alertFrequency < ALERT_FREQUENCY_ONLY_ONE) {
            this.alertFrequency = ALERT_FREQUENCY_ONE_IN_DAY;
            return;
        }

        this.alertFrequency = alertFrequency;
    }

    public int getAlertFrequency() {
        // Applies the same clamp on read, so callers and the JSON only see a value inside the
        // range.
        if (alertFrequency > ALERT_FREQUENCY_ONE_IN_DAY
                || alertFrequency < ALERT_FREQUENCY_ONLY_ONE) {
            return ALERT_FREQUENCY_ONE_IN_DAY;
        }
        return alertFrequency;
    }

    public String getAlertFrequencyStr() {
        String frequencyStr = "每日一次";
        // Reads the field without the clamp, so any value other than ALERT_FREQUENCY_ONE_IN_DAY
        // gives the only-once label.
        if (alertFrequency == ALERT_FREQUENCY_ONE_IN_DAY) {
            frequencyStr = "每日一次";
        } else {
            frequencyStr = "仅提醒一次";
        }

        return frequencyStr;
    }

    public String getUid() {
        return uid;
    }

    public SetPriceWarn getSetPriceWarn() {
        return setPriceWarn;
    }

    public SetNoticeReportWarn getSetNoticeReportWarn() {
        return setNoticeReportWarn;
    }

    public SetHandicapWarn getSetHandicapWarn() {
        return setHandicapWarn;
    }

    public SetFinanceWarn getSetFinanceWarn() {
        return setFinanceWarn;
    }

    /**
     * 返回当前股票预警数据是否有变化（预警数据改变或者日内高低点订阅状态改变）
     */
    public boolean isChange() {
        // Either part can report a change on its own; the HLDot comparison uses the subscribe
        // status, not the warn record.
        return isChangeWarn() || isChangeOnHLDotInDay();
    }

    /**
     * 返回当前股票预警数据是否有变化（预警数据改变）
     */
    public boolean isChangeWarn() {
        // The baseline is whatever record SelfStockManager returns for pushCode, which may be
        // null. Each section compares itself against its own part of that record, and null
        // sections are skipped.
        StockWarnPo stockWarn = SelfStockManager.getInstance().getStockWarnPo(getPushCode());
        if (setPriceWarn != null && setPriceWarn.isChange(stockWarn)) {
            return true;
        }

        if (setNoticeReportWarn != null && setNoticeReportWarn.isChange(stockWarn)) {
            return true;
        }

        if (setHandicapWarn != null && setHandicapWarn.isChange(stockWarn)) {
            return true;
        }

        if (setFinanceWarn != null && setFinanceWarn.isChange(stockWarn)) {
            return true;
        }

        // The frequency counts only when a cached record exists; with no record, a frequency
        // change alone does not count as a change.
        if (stockWarn != null && getAlertFrequency() != stockWarn.getAlertFrequence()) {
            return true;
        }

        //日内高低点订阅的状态和预警数据的状态无关
        return false;
    }

    /**
     * 日内高低点订阅的状态和 日内高低点预警数据的状态 进行比对 是否不一样
     */
    public boolean isChangeOnHLDotInDay() {
        // Without a price section there is no HLDot item that could differ.
        if (setPriceWarn == null) {
            return false;
        }

        // A null status is passed through; SetPriceWarn.isChangeOnHLDotInDay then reports a change
        // only if the item is on.
        SubscribeHLDotStatusGroup.SubscribeStatus status = SelfStockManager.getInstance().getSubscribeStatus(getPushCode());
        return setPriceWarn.isChangeOnHLDotInDay(status);
    }

    /**
     * 是否设置了预警数据
     */
    public boolean hasWarnData() {


        // Counts only open items with non-blank values; the HLDot switch is not treated as warn
        // data here.
        if (setPriceWarn != null && setPriceWarn.hasWarnData()) {
            return true;
        }

        if (setNoticeReportWarn != null && setNoticeReportWarn.hasData()) {
            return true;
        }

        if (setHandicapWarn != null && setHandicapWarn.hasData()) {
            return true;
        }

        if (setFinanceWarn != null && (setFinanceWarn.hasData())) {
            return true;
        }

        return false;
    }

    /**
     * True only when every section is empty but the price section's HLDot item is on, as for a
     * stock whose only setting is the HLDot subscription.
     */
    public boolean hasHLDotInDayDataOnly() {
        if (setPriceWarn != null && setPriceWarn.hasWarnData()) {
            return false;
        }

        if (setNoticeReportWarn != null && setNoticeReportWarn.hasData()) {
            return false;
        }

        if (setHandicapWarn != null && setHandicapWarn.hasData()) {
            return false;
        }

        if (setFinanceWarn != null && setFinanceWarn.hasData()) {
            return false;
        }

        if (setPriceWarn == null || !setPriceWarn.hasHLDotInDayData()) {
            return false;
        }

        return true;
    }

    public boolean isSubscribeHLDotInDay() {
        if (setPriceWarn != null) {
            return setPriceWarn.isSubscribeHLDotInDay();
        } else {
            return false;
        }
    }

    public boolean isArriveUpperForSubscribeHLDotInDay() {
        // With the limit of 50: a count of 49 returns false at once. A count of 50 with this stock
        // absent or disabled returns true. A count of 50 with this stock enabled returns false,
        // because it already counts toward the total. A missing group counts as 0.
        int subscribeCount = 0;
        SubscribeHLDotStatusGroup statusGroup = SelfStockManager.getInstance().getSubscribeStatusGroup();
        if (statusGroup != null) {
            subscribeCount = statusGroup.getSubscribeCount();
        }

        if (subscribeCount < DAY_HL_DOT_UPPER_COUNT) {
            return false;
        }

        SubscribeHLDotStatusGroup.SubscribeStatus status = SelfStockManager.getInstance().getSubscribeStatus(getPushCode());
        if ((status != null ? !status.isEnable() : true)) {
            return true;
        }

        return false;
    }

    public boolean isDisplayOpen() {
        return isDisplayOpen;//默认隐藏展开项
    }

    public void setDisplayOpen(boolean displayOpen) {
        isDisplayOpen = displayOpen;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // Requires an exact class match, so an instance of a subclass never equals an instance of
        // this class.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        StockWarnInfo that = (StockWarnInfo) obj;
        String stockCode = that.getStockCodeWithMarket();
        // An instance whose bound code is blank can only equal itself, through the identity check
        // above, so two infos without a stock never match.
        if (StringUtil.isBlank(stockCode)) {
            return false;
        }

        // The uid, the sections and the UI flags are ignored: two infos for the same market code
        // are equal.
        return getStockCodeWithMarket().equals(stockCode);
    }

    @Override
    public int hashCode() {
        // Consistent with equals: hashes the same code, which is an empty string when no stock is
        // bound.
        return getStockCodeWithMarket().hashCode();
    }

    private static String formatValue(double inputValue, int decimalPoint) {
        String outputValue;
        // Zero becomes an empty string, so a threshold of exactly 0 reads as unset; a server value
        // of 0 ends with an empty value and openState false in setValueUseServiceData.
        if (inputValue == 0) {
            outputValue = "";
        } else if (inputValue == 0) {
            outputValue = DataFormatter.getDisplayZeroValue(decimalPoint);
        } else {
            // Non-zero values are rendered by DataFormatter with the given number of decimals.
            outputValue = DataFormatter.format(inputValue, decimalPoint);
        }

        return outputValue;
    }

    public static double getValue(String value) {
        // Blank or unparsable text yields 0, so abc and the empty string both give 0 while 5.2
        // gives 5.2; change checks and hint messages compare this result.
        if (StringUtil.isBlank(value)) {
            return 0;
        }

        double outputValue = 0d;
        try {
            outputValue = Double.valueOf(value);
        } catch (Exception e) {
        }

        return outputValue;
    }


    public static class StateItem implements Serializable {
        /**
         * Power codes stored in wantPower; the constructor that takes only a label leaves
         * wantPower at 0.
         */
        public static int L2_POWER_VALUE = 1;
        public static int RNGDD_POWER_VALUE = 2;

        public String label;//名称
        public int wantPower;//需要的权限
        public boolean openState;//已开/未开，false：未开，true：已开

        public StateItem(String label) {
            this.label = label;
        }

        public StateItem(String label, int wantPower) {
            this.label = label;
            this.wantPower = wantPower;
        }

        /**
         * Resets only the switch; label and wantPower stay.
         */
        public void clearData() {
            openState = false;
        }
    }

    public static class InputItem extends StateItem implements Serializable {
        public int decimalPoint;//小数位数
        public String value;//输入的数据
        public String unit;//预警到价时单位
        public String hint;//默认提示值
        /**
         * Set to true only by SetFinanceWarn, for its PE and PB items; false on every other item.
         */
        public boolean hasNegativeNumber;//是否含有负数

        public InputItem(String label, int decimalPoint, String unit, String hint) {
            super(label);
            this.decimalPoint = decimalPoint;
            this.unit = unit;
            this.hint = hint;
        }

        @Override
        public void clearData() {
            super.clearData();
            // The value is emptied as well, while decimalPoint, unit and hint are kept for the
            // next entry.
            value = "";
        }
    }

    /**
     * 【价格预警】的数据封装
     * <p>
     * 价格预警：
     * 1.股票价格预警，到价提醒，如：价格==4元时预警
     * 2.每日涨跌幅到达某个阀值时预警，如：日涨跌幅>=5%
     * 3.5min中加速涨幅/跌幅预警，如：5分钟加速跌幅>2%
     * 4.日内高低点
     */
    public static class SetPriceWarn implements Serializable {
        /**
         * -1 until setCurrentValue supplies a price; getSetHintMsg gives no hint while this is 0
         * or below.
         */
        public double currentSale = -1;
        /**
         * Stored as absolute values by setCurrentValue.
         */
        public double maxRisePercent;
        public double maxDownPercent;
        public InputItem riseItem;//涨(升)至
        public InputItem downItem;//跌(降)至
        public InputItem dayPercentItem;//日涨跌超
        public InputItem risePercent5MinItem;//5分钟涨幅
        public InputItem downPercent5MinItem;//5分钟跌幅
        /**
         * Null for codes that fail the check in the constructor; every HLDot method treats null as
         * off.
         */
        public StateItem dayHLDotItem;//日内高低点

        public SetPriceWarn(String fullCode, int exchange) {
            // The unit of the two price inputs comes from the code and type; the three percent
            // inputs always use % and 2 decimals.
            String unit = StockMarketUtil.getSuffixByType(fullCode, exchange);//涨至的基准单位
            int decimalPoint;//小数位数
            // Codes in any of these StockMarketUtil groups take 3 decimals for price inputs; all
            // other codes take 2.
            if (StockMarketUtil.isPrefixCodeG(fullCode) || StockMarketUtil.isLseOrPrefixCode(fullCode)
                    || StockMarketUtil.isType9Or10Or14Code(fullCode, exchange) || StockMarketUtil.isType4Or8Code(fullCode, exchange)) {
                decimalPoint = 3;
            } else {
                decimalPoint = 2;
            }

            riseItem = new InputItem("股价涨到", decimalPoint, unit, "不低于最新价");
            downItem = new InputItem("股价跌到", decimalPoint, unit, "不高于最新价");
            dayPercentItem = new InputItem("日涨跌幅超", 2, "%", "0.00");
            risePercent5MinItem = new InputItem("5分钟涨幅", 2, "%", "0.00");
            downPercent5MinItem = new InputItem("5分钟跌幅", 2, "%", "0.00");

            if (StockMarketUtil.isTradableCode(fullCode, exchange) && !StockMarketUtil.isPlainCodeAType23(fullCode, exchange)) {
                dayHLDotItem = new StateItem("日内高低点", StateItem.RNGDD_POWER_VALUE);
            }
        }

        /**
         * 使用服务端数据初始化输入项
         */
        public void setValueUseServiceData(StockWarnPo.PriceWarn data) {
            if (data == null) {
                return;
            }

            // For each field, blank server text gives an empty value; otherwise the getter's
            // number is reformatted to the item's decimals. openState then follows whether a value
            // remains, so a blank riseTo leaves the value empty and the switch off.
            riseItem.value = StringUtil.isBlank(data.riseTo) ? "" : formatValue(data.getRiseTo(), riseItem.decimalPoint);
            riseItem.openState = StringUtil.isNotBlank(riseItem.value);

            downItem.value = StringUtil.isBlank(data.downTo) ? "" : formatValue(data.getDownTo(), downItem.decimalPoint);
            downItem.openState = StringUtil.isNotBlank(downItem.value);

            dayPercentItem.value = StringUtil.isBlank(data.dayRiseDownPercent) ? "" : formatValue(data.getDayRiseDownPercent(),
                    dayPercentItem.decimalPoint);
            dayPercentItem.openState = StringUtil.isNotBlank(dayPercentItem.value);

            risePercent5MinItem.value = StringUtil.isBlank(data.risePercent5Min) ? "" : formatValue(data.getRisePercent5Min(),
                    risePercent5MinItem.decimalPoint);
            risePercent5MinItem.openState = StringUtil.isNotBlank(risePercent5MinItem.value);

            downPercent5MinItem.value = StringUtil.isBlank(data.downPercent5Min) ? "" : formatValue(data.getDownPercent5Min(),
                    downPercent5MinItem.decimalPoint);
            downPercent5MinItem.openState = StringUtil.isNotBlank(downPercent5MinItem.value);
        }

        /**
         * 传入日内高低点订阅的状态 初始化item
         */
        public void setValueUseServiceData(boolean isSubscribeHighLowDotInDay) {
            // Only the HLDot item is touched; the five input items keep their values.
            if (dayHLDotItem != null) {
                dayHLDotItem.openState = isSubscribeHighLowDotInDay;
            }
        }

        /**
         * dayHLDotItem is left untouched, so resetting warn data does not change the subscription
         * state.
         */
        public void clearData() {
            riseItem.clearData();
            downItem.clearData();
            dayPercentItem.clearData();
            risePercent5MinItem.clearData();
            downPercent5MinItem.clearData();
        }

        /**
         * 设置最新价、最大涨跌幅
         */
        public void setCurrentValue(double current, double maxRisePercent, double maxDownPercent) {
            this.currentSale = current;
            // Signs are dropped, so -10 is stored as 10.
            this.maxRisePercent = Math.abs(maxRisePercent);
            this.maxDownPercent = Math.abs(maxDownPercent);
        }

        public String getSetHintMsg(InputItem inputItem) {
            // There is nothing to compare against before a price is known.
            if (inputItem == null || currentSale <= 0) {
                return "";
            }

            if (inputItem.openState && !StringUtil.isBlank(inputItem.value)) {
                // Items are matched by identity, so only this section's own items get a rule. With
                // a current price of 4.00, a rise value of 3.5 is at or below it and returns the
                // below-latest message, while 4.5 returns an empty string.
                if (inputItem == riseItem) {
                    return getValue(inputItem.value) <= currentSale ? "低于最新价" : "";
                } else if (inputItem == downItem) {
                    return getValue(inputItem.value) >= currentSale ? "高于最新价" : "";
                } else if (inputItem == dayPercentItem
                        || inputItem == risePercent5MinItem
                        || inputItem == downPercent5MinItem) {
                    // All three percent items are checked against maxRisePercent, and only when it
                    // is above 0; with maxRisePercent 10, a value of 12 gives the message.
                    return maxRisePercent > 0 && getValue(inputItem.value) > maxRisePercent
                            ? "高于最大涨幅" : "";
                }
            }

            return "";
        }

        /**
         * 是否有修改过预警数据
         */
        public boolean isChange(StockWarnPo stockWarn) {
            // Closed items count as empty, so turning a switch off is a change even if its text
            // stays.
            String riseValue = riseItem.openState ? riseItem.value : "";
            String downValue = downItem.openState ? downItem.value : "";
            String dayPercentValue = dayPercentItem.openState ? dayPercentItem.value : "";
            String risePercent5MinValue = risePercent5MinItem.openState ? risePercent5MinItem.value : "";
            String downPercent5MinValue = downPercent5MinItem.openState ? downPercent5MinItem.value : "";

            StockWarnPo.PriceWarn finalData = stockWarn != null ? stockWarn.getPrice() : null;
            // With no cached price part, any open non-blank item counts as a change.
            if (finalData == null) {
                return StringUtil.isNotBlank(riseValue) || StringUtil.isNotBlank(downValue)
                        || StringUtil.isNotBlank(dayPercentValue) || StringUtil.isNotBlank(risePercent5MinValue)
                        || StringUtil.isNotBlank(downPercent5MinValue);
            }

            // Numbers are compared exactly after parsing. An open 4.00 against a cached 4.0 is
            // unchanged, while a closed item (parsed as 0) against a cached 4.0 is a change.
            if (getValue(riseValue) != finalData.getRiseTo() || getValue(downValue) != finalData.getDownTo()
                    || getValue(dayPercentValue) != finalData.getDayRiseDownPercent()
                    || getValue(risePercent5MinValue) != finalData.getRisePercent5Min()
                    || getValue(downPercent5MinValue) != finalData.getDownPercent5Min()) {
                return true;
            } else {
                return false;
            }
        }

        public boolean hasWarnData() {
            String riseValue = riseItem.openState ? riseItem.value : "";
            String downValue = downItem.openState ? downItem.value : "";
            String dayPercentValue = dayPercentItem.openState ? dayPercentItem.value : "";
            String risePercent5MinValue = risePercent5MinItem.openState ? risePercent5MinItem.value : "";
            String downPercent5MinValue = downPercent5MinItem.openState ? downPercent5MinItem.value : "";

            // Uses the same open-and-non-blank rule as isChange; the HLDot item does not count.
            if (StringUtil.isNotBlank(riseValue) || StringUtil.isNotBlank(downValue) || StringUtil.isNotBlank(dayPercentValue)
                    || StringUtil.isNotBlank(risePercent5MinValue) || StringUtil.isNotBlank(downPercent5MinValue)) {
                return true;
            }

            return false;
        }

        public boolean hasHLDotInDayData() {
            return dayHLDotItem != null && dayHLDotItem.openState;
        }

        public boolean isChangeOnHLDotInDay(SubscribeHLDotStatusGroup.SubscribeStatus status) {
            // With no known status, an item that is on counts as changed and one that is off does
            // not.
            boolean currentValue = dayHLDotItem != null ? dayHLDotItem.openState : false;
            if (status == null) {
                return currentValue;
            }
            return currentValue != status.isEnable();
        }

        public boolean isSubscribeHLDotInDay() {
            return dayHLDotItem != null && dayHLDotItem.openState;
        }

        /**
         * 获取json对象
         */
        public JSONObject getPriceWarnJson() {
            JSONObject jsonObject = new JSONObject();
            try {
                // Only open non-blank values are sent, normalized through getValue and
                // formatValue; text that parses to 0, such as abc or 0, is sent as an empty
                // string.
                String riseValue = riseItem.openState && StringUtil.isNotBlank(riseItem.value)
                        ? formatValue(getValue(riseItem.value), riseItem.decimalPoint) : "";

                String downValue = downItem.openState && StringUtil.isNotBlank(downItem.value)
                        ? formatValue(getValue(downItem.value), downItem.decimalPoint) : "";

                String dayPercentValue = dayPercentItem.openState && StringUtil.isNotBlank(dayPercentItem.value)
                        ? formatValue(getValue(dayPercentItem.value), dayPercentItem.decimalPoint) : "";

                String risePercent5MinValue = risePercent5MinItem.openState && StringUtil.isNotBlank(risePercent5MinItem.value)
                        ? formatValue(getValue(risePercent5MinItem.value), risePercent5MinItem.decimalPoint) : "";

                String downPercent5MinValue = downPercent5MinItem.openState && StringUtil.isNotBlank(downPercent5MinItem.value)
                        ? formatValue(getValue(downPercent5MinItem.value), downPercent5MinItem.decimalPoint) : "";

                jsonObject.put("riseTo", riseValue);
                jsonObject.put("downTo", downValue);
                jsonObject.put("dayRiseDownPercent", dayPercentValue);
                jsonObject.put("risePercent5Min", risePercent5MinValue);
                jsonObject.put("downPercent5Min", downPercent5MinValue);
            } catch (Exception e) {
            }

            return jsonObject;
        }


        /**
         * 将预警数据储存到本地
         */
        public void setWarnDataToLocal(StockWarnPo finalData) {
            // A null record leaves nothing to write into.
            if (finalData == null) {
                return;
            }

            // A missing price part is created first, so the setters below always have a target.
            if (finalData.getPrice() == null) {
                finalData.setPrice(new StockWarnPo.PriceWarn());
            }

            // Uses the same normalization as getPriceWarnJson, so the local record holds what
            // would be sent; the HLDot state is not stored here.
            String riseValue = riseItem.openState && StringUtil.isNotBlank(riseItem.value)
                    ? formatValue(getValue(riseItem.value), riseItem.decimalPoint) : "";

            String downValue = downItem.openState && StringUtil.isNotBlank(downItem.value)
                    ? formatValue(getValue(downItem.value), downItem.decimalPoint) : "";

            String dayPercentValue = dayPercentItem.openState && StringUtil.isNotBlank(dayPercentItem.value)
                    ? formatValue(getValue(dayPercentItem.value), dayPercentItem.decimalPoint) : "";

            String risePercent5MinValue = risePercent5MinItem.openState && StringUtil.isNotBlank(risePercent5MinItem.value)
                    ? formatValue(getValue(risePercent5MinItem.value), risePercent5MinItem.decimalPoint) : "";

            String downPercent5MinValue = downPercent5MinItem.openState && StringUtil.isNotBlank(downPercent5MinItem.value)
                    ? formatValue(getValue(downPercent5MinItem.value), downPercent5MinItem.decimalPoint) : "";

            finalData.getPrice().setRiseTo(riseValue);
            finalData.getPrice().setDownTo(downValue);
            finalData.getPrice().setDayRiseDownPercent(dayPercentValue);
            finalData.getPrice().setRisePercent5Min(risePercent5MinValue);
            finalData.getPrice().setDownPercent5Min(downPercent5MinValue);
        }
    }

    /**
     * 【公告、研报提醒】 的数据封装
     * <p>
     * 公告、研报提醒：
     * 1.如果开启，则接收个股公告、研报提醒
     */

    public static class SetNoticeReportWarn implements Serializable {
        public StateItem noticeReportItem;//公告、研报提醒

        public SetNoticeReportWarn() {
            noticeReportItem = new StateItem("公告、研报提醒");
        }

        /**
         * 使用服务端数据初始化输入项
         */
        public void setValueUseServiceData(StockWarnPo.NoticeReportWarn data) {
            if (data == null) {
                return;
            }

            // Replaces the switch with the record's alert flag; a null record part leaves it
            // unchanged.
            noticeReportItem.openState = data.isAlert();
        }

        public void clearData() {
            noticeReportItem.clearData();
        }

        /**
         * 是否有修改过预警数据
         */
        public boolean isChange(StockWarnPo stockWarn) {
            // With no cached part, this is a change only if the switch is on; otherwise it is a
            // change when the switch differs from the cached alert flag.
            boolean noticeReportValue = noticeReportItem.openState;

            StockWarnPo.NoticeReportWarn finalData = stockWarn != null ? stockWarn.getNoticeReport() : null;
            if (finalData == null) {
                return noticeReportValue;
            } else {
                return finalData.isAlert() != noticeReportValue;
            }
        }

        public boolean hasData() {
            return noticeReportItem.openState;
        }

        /**
         * Private but still reachable from StockWarnInfo.getWarnJson, because nested classes share
         * access; a null section gives alert false.
         */
        private static JSONObject getJson(SetNoticeReportWarn obj) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("alert", (obj != null ? obj.noticeReportItem.openState : false));
            } catch (Exception e) {
            }

            return jsonObject;
        }


        /**
         * 将预警数据储存到本地
         */
        public void setWarnDataToLocal(StockWarnPo finalData) {
            if (finalData == null) {
                return;
            }

            if (finalData.getNoticeReport() == null) {
                finalData.setNoticeReport(new StockWarnPo.NoticeReportWarn());
            }

            // Writes the switch as it stands, creating the notice part of the record if it is
            // missing.
            finalData.getNoticeReport().setAlert(noticeReportItem.openState);
        }
    }

    /**
     * 【盘口信号提醒】的数据封装
     * <p>
     * 盘口信号提醒：
     * 1.如果开启，则接收个股【资金异动】、【火箭发射】、【加速反弹】、【加速下跌】、【高台跳水】中的任一异动
     * <p>
     * 各项所需权限不一样
     */
    public static class SetHandicapWarn implements Serializable {
        public StateItem fundItem;//资金异动
        public StateItem rocketItem;//火箭发射
        public StateItem fastReboundItem;//加速反弹
        public StateItem fastFallItem;//加速下跌
        public StateItem diveItem;//高台跳水

        public SetHandicapWarn() {
            // Only the fund item carries a power requirement (L2_POWER_VALUE); the other four keep
            // 0.
            fundItem = new StateItem("资金异动", StateItem.L2_POWER_VALUE);
            rocketItem = new StateItem("火箭发射");
            fastReboundItem = new StateItem("加速反弹");
            fastFallItem = new StateItem("加速下跌");
            diveItem = new StateItem("高台跳水");
        }

        /**
         * 使用服务端数据初始化输入项
         */
        public void setValueUseServiceData(StockWarnPo.HandicapWarn data) {
            if (data == null) {
                return;
            }

            // All five switches are overwritten from the record together.
            fundItem.openState = data.isFund();
            rocketItem.openState = data.isRocket();
            fastReboundItem.openState = data.isFastRebound();
            fastFallItem.openState = data.isFastFall();
            diveItem.openState = data.isDive();
        }

        public void clearData() {
            fundItem.clearData();
            rocketItem.clearData();
            fastReboundItem.clearData();
            fastFallItem.clearData();
            diveItem.clearData();
        }

        /**
         * 是否有修改过预警数据
         */
        public boolean isChange(StockWarnPo stockWarn) {
            // With no cached part, any switch that is on is a change; otherwise each switch is
            // compared with the cached field of the same name, and any difference is a change.
            StockWarnPo.HandicapWarn finalData = stockWarn != null ? stockWarn.getHandicap() : null;
            if (finalData == null) {
                return fundItem.openState || rocketItem.openState || fastReboundItem.openState
                        || fastFallItem.openState || diveItem.openState;
            } else {
                return fundItem.openState != finalData.fund || rocketItem.openState != finalData.rocket
                        || fastReboundItem.openState != finalData.fastRebound
                        || fastFallItem.openState != finalData.fastFall
                        || diveItem.openState != finalData.dive;
            }
        }

        public boolean hasData() {
            return fundItem.openState || rocketItem.openState || fastReboundItem.openState
                    || fastFallItem.openState || diveItem.openState;
        }

        /**
         * A null section gives all five flags as false.
         */
        private static JSONObject getJson(SetHandicapWarn obj) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("fund", obj != null ? obj.fundItem.openState : false);
                jsonObject.put("rocket", obj != null ? obj.rocketItem.openState : false);
                jsonObject.put("fastRebound", obj != null ? obj.fastReboundItem.openState : false);
                jsonObject.put("fastFall", obj != null ? obj.fastFallItem.openState : false);
                jsonObject.put("dive", obj != null ? obj.diveItem.openState : false);
            } catch (Exception e) {
            }

            return jsonObject;
        }

        /**
         * 将预警数据储存到本地
         */
        public void setWarnDataToLocal(StockWarnPo finalData) {
            if (finalData == null) {
                return;
            }

            if (finalData.getHandicap() == null) {
                finalData.setHandicap(new StockWarnPo.HandicapWarn());
            }

            // Writes all five switches, creating the handicap part of the record if it is missing.
            finalData.getHandicap().setFund(fundItem.openState);
            finalData.getHandicap().setRocket(rocketItem.openState);
            finalData.getHandicap().setFastRebound(fastReboundItem.openState);
            finalData.getHandicap().setFastFall(fastFallItem.openState);
            finalData.getHandicap().setDive(diveItem.openState);
        }
    }

    /**
     * 【财务提醒】的数据封装
     * <p>
     * 财务提醒：注意：总市值单位为亿
     * 1. 总市值高于某个数开启预警
     * 2. 总市值低于某个数开启预警
     * 3. 市盈率高于某数开启预警
     * 4. 市盈率低于某数开启预警
     * 5. 市净率高于某数开启预警
     * 6. 市净率低于某数开启预警
     */
    public static class SetFinanceWarn implements Serializable {
        public InputItem totalValueUpItem;//总市值高于(亿)
        public InputItem totalValueDownItem;//总市值低于(亿)
        public InputItem peRatioUpItem;//市盈率高于
        public InputItem peRatioDownItem;//市盈率低于
        public InputItem pbRatioUpItem;//市净率高于
        public InputItem pbRatioDownItem;//市净率低于

        /**
         * -1 until setCurrentValue runs; the total value hints are skipped while it is 0 or below.
         */
        public double totalValue = -1;
        public double currentPe;
        public double currentPb;

        public SetFinanceWarn() {
            totalValueUpItem = new InputItem("总市值高于", 2, "亿", "0.00");
            totalValueDownItem = new InputItem("总市值低于", 2, "亿", "0.00");

            peRatioUpItem = new InputItem("市盈率高于", 2, "倍", "0.00");
            // PE and PB thresholds may be negative, unlike the total value thresholds.
            peRatioUpItem.hasNegativeNumber = true;

            peRatioDownItem = new InputItem("市盈率低于", 2, "倍", "0.00");
            peRatioDownItem.hasNegativeNumber = true;

            pbRatioUpItem = new InputItem("市净率高于", 2, "倍", "0.00");
            pbRatioUpItem.hasNegativeNumber = true;

            pbRatioDownItem = new InputItem("市净率低于", 2, "倍", "0.00");
            pbRatioDownItem.hasNegativeNumber = true;
        }

        /**
         * 使用服务端数据初始化输入项
         */
        public void setValueUseServiceData(StockWarnPo.FinanceWarn data) {
            if (data == null) {
                return;
            }

            // Uses the same pattern as the price section: blank text stays empty, other text is
            // reformatted to 2 decimals, and the switch follows whether a value remains.
            totalValueUpItem.value = StringUtil.isBlank(data.totalValueUp) ? "" : formatValue(data.getTotalValueUp(),
                    totalValueUpItem.decimalPoint);
            totalValueUpItem.openState = StringUtil.isNotBlank(totalValueUpItem.value);

            totalValueDownItem.value = StringUtil.isBlank(data.totalValueDown) ? "" : formatValue(data.getTotalValueDown(),
                    totalValueDownItem.decimalPoint);
            totalValueDownItem.openState = StringUtil.isNotBlank(totalValueDownItem.value);

            peRatioUpItem.value = StringUtil.isBlank(data.peRatioUp) ? "" : formatValue(data.getPeRatioUp(),
                    peRatioUpItem.decimalPoint);
            peRatioUpItem.openState = StringUtil.isNotBlank(peRatioUpItem.value);

            peRatioDownItem.value = StringUtil.isBlank(data.peRatioDown) ? "" : formatValue(data.getPeRatioDown(),
                    peRatioDownItem.decimalPoint);
            peRatioDownItem.openState = StringUtil.isNotBlank(peRatioDownItem.value);

            pbRatioUpItem.value = StringUtil.isBlank(data.pbRatioUp) ? "" : formatValue(data.getPbRatioUp(),
                    pbRatioUpItem.decimalPoint);
            pbRatioUpItem.openState = StringUtil.isNotBlank(pbRatioUpItem.value);

            pbRatioDownItem.value = StringUtil.isBlank(data.pbRatioDown) ? "" : formatValue(data.getPbRatioDown(),
                    pbRatioDownItem.decimalPoint);
            pbRatioDownItem.openState = StringUtil.isNotBlank(pbRatioDownItem.value);
        }

        public void clearData() {
            totalValueUpItem.clearData();
            totalValueDownItem.clearData();
            peRatioUpItem.clearData();
            peRatioDownItem.clearData();
            pbRatioUpItem.clearData();
            pbRatioDownItem.clearData();
        }

        public void setCurrentValue(double totalValue, double currentPe, double currentPb) {
            this.totalValue = totalValue;
            this.currentPe = currentPe;
            this.currentPb = currentPb;
            // Each current value becomes the hint of both its upper and lower item; a current
            // value of 0 becomes an empty hint through formatValue.
            String totalHint = formatValue(totalValue, totalValueUpItem.decimalPoint);
            String peHint = formatValue(currentPe, peRatioUpItem.decimalPoint);
            String pbHint = formatValue(currentPb, pbRatioUpItem.decimalPoint);

            totalValueUpItem.hint = totalHint;
            totalValueDownItem.hint = totalHint;
            peRatioUpItem.hint = peHint;
            peRatioDownItem.hint = peHint;
            pbRatioUpItem.hint = pbHint;
            pbRatioDownItem.hint = pbHint;
        }

        public String getSetHintMsg(InputItem inputItem) {
            if (inputItem == null) {
                return "";
            }

            if (inputItem.openState && !StringUtil.isBlank(inputItem.value)) {
                if (inputItem == totalValueUpItem) {
                    // Total value checks need a known positive total: with a total of 500, an
                    // upper value of 450 gives the below-current message.
                    return totalValue > 0 && getValue(inputItem.value) <= totalValue ? "低于当前总市值" : "";
                } else if (inputItem == totalValueDownItem) {
                    return totalValue > 0 && getValue(inputItem.value) >= totalValue ? "高于当前总市值" : "";
                } else if (inputItem == peRatioUpItem) {
                    // The PE and PB checks have no such guard: with currentPe still 0, a PE-upper
                    // value of -5 is at or below 0 and gives the below-current message.
                    return getValue(inputItem.value) <= currentPe ? "低于当前市盈率" : "";
                } else if (inputItem == peRatioDownItem) {
                    return getValue(inputItem.value) >= currentPe ? "高于当前市盈率" : "";
                } else if (inputItem == pbRatioUpItem) {
                    return getValue(inputItem.value) <= currentPb ? "低于当前市净率" : "";
                } else if (inputItem == pbRatioDownItem) {
                    return getValue(inputItem.value) >= currentPb ? "高于当前市净率" : "";
                }
            }

            return "";
        }

        /**
         * 是否有修改过预警数据
         */
        public boolean isChange(StockWarnPo stockWarn) {
            // Applies the same closed-means-empty rule and exact numeric comparison as
            // SetPriceWarn.isChange, over the six finance items.
            String totalValueUpValue = totalValueUpItem.openState ? totalValueUpItem.value : "";
            String totalValueDownValue = totalValueDownItem.openState ? totalValueDownItem.value : "";
            String peRatioUpValue = peRatioUpItem.openState ? peRatioUpItem.value : "";
            String peRatioDownValue = peRatioDownItem.openState ? peRatioDownItem.value : "";
            String pbRatioUpValue = pbRatioUpItem.openState ? pbRatioUpItem.value : "";
            String pbRatioDownValue = pbRatioDownItem.openState ? pbRatioDownItem.value : "";

            StockWarnPo.FinanceWarn finalData = stockWarn != null ? stockWarn.getFinance() : null;
            if (finalData == null) {
                return StringUtil.isNotBlank(totalValueUpValue) || StringUtil.isNotBlank(totalValueDownValue)
                        || StringUtil.isNotBlank(peRatioUpValue) || StringUtil.isNotBlank(peRatioDownValue)
                        || StringUtil.isNotBlank(pbRatioUpValue) || StringUtil.isNotBlank(pbRatioDownValue);
            }

            if (getValue(totalValueUpValue) != finalData.getTotalValueUp() || getValue(totalValueDownValue) != finalData.getTotalValueDown()
                    || getValue(peRatioUpValue) != finalData.getPeRatioUp() || getValue(peRatioDownValue) != finalData.getPeRatioDown()
                    || getValue(pbRatioUpValue) != finalData.getPbRatioUp() || getValue(pbRatioDownValue) != finalData.getPbRatioDown()) {
                return true;
            } else {
                return false;
            }
        }

        public boolean hasData() {
            // True when at least one of the six items is open and holds non-blank text.
            String totalValueUpValue = totalValueUpItem.openState ? totalValueUpItem.value : "";
            String totalValueDownValue = totalValueDownItem.openState ? totalValueDownItem.value : "";
            String peRatioUpValue = peRatioUpItem.openState ? peRatioUpItem.value : "";
            String peRatioDownValue = peRatioDownItem.openState ? peRatioDownItem.value : "";
            String pbRatioUpValue = pbRatioUpItem.openState ? pbRatioUpItem.value : "";
            String pbRatioDownValue = pbRatioDownItem.openState ? pbRatioDownItem.value : "";

            if (StringUtil.isNotBlank(totalValueUpValue) || StringUtil.isNotBlank(totalValueDownValue)
                    || StringUtil.isNotBlank(peRatioUpValue) || StringUtil.isNotBlank(peRatioDownValue)
                    || StringUtil.isNotBlank(pbRatioUpValue) || StringUtil.isNotBlank(pbRatioDownValue)) {
                return true;
            }

            return false;
        }

        private static JSONObject getJson(SetFinanceWarn obj) {
            JSONObject jsonObject = new JSONObject();
            try {
                // A null section, or a closed or blank item, yields an empty string; values are
                // normalized as in the price JSON, so 0 also becomes an empty string.
                String totalValueUpValue = obj != null && obj.totalValueUpItem.openState && StringUtil.isNotBlank(obj.totalValueUpItem.value)
                        ? formatValue(getValue(obj.totalValueUpItem.value), obj.totalValueUpItem.decimalPoint) : "";

                String totalValueDownValue = obj != null && obj.totalValueDownItem.openState && StringUtil.isNotBlank(obj.totalValueDownItem.value)
                        ? formatValue(getValue(obj.totalValueDownItem.value), obj.totalValueDownItem.decimalPoint) : "";

                String peRatioUpValue = obj != null && obj.peRatioUpItem.openState && StringUtil.isNotBlank(obj.peRatioUpItem.value)
                        ? formatValue(getValue(obj.peRatioUpItem.value), obj.peRatioUpItem.decimalPoint) : "";

                String peRatioDownValue = obj != null && obj.peRatioDownItem.openState && StringUtil.isNotBlank(obj.peRatioDownItem.value)
                        ? formatValue(getValue(obj.peRatioDownItem.value), obj.peRatioDownItem.decimalPoint) : "";

                String pbRatioUpValue = obj != null && obj.pbRatioUpItem.openState && StringUtil.isNotBlank(obj.pbRatioUpItem.value)
                        ? formatValue(getValue(obj.pbRatioUpItem.value), obj.pbRatioUpItem.decimalPoint) : "";

                String pbRatioDownValue = obj != null && obj.pbRatioDownItem.openState && StringUtil.isNotBlank(obj.pbRatioDownItem.value)
                        ? formatValue(getValue(obj.pbRatioDownItem.value), obj.pbRatioDownItem.decimalPoint) : "";

                jsonObject.put("totalValueUp", totalValueUpValue);
                jsonObject.put("totalValueDown", totalValueDownValue);
                jsonObject.put("peRatioUp", peRatioUpValue);
                jsonObject.put("peRatioDown", peRatioDownValue);
                jsonObject.put("pbRatioUp", pbRatioUpValue);
                jsonObject.put("pbRatioDown", pbRatioDownValue);
            } catch (Exception e) {
            }

            return jsonObject;
        }

        /**
         * 将预警数据储存到本地
         */
        public void setWarnDataToLocal(StockWarnPo finalData) {
            if (finalData == null) {
                return;
            }

            if (finalData.getFinance() == null) {
                finalData.setFinance(new StockWarnPo.FinanceWarn());
            }

            // Stores the same strings getJson would send, creating the finance part of the record
            // if it is missing.
            String totalValueUpValue = totalValueUpItem.openState && StringUtil.isNotBlank(totalValueUpItem.value)
                    ? formatValue(getValue(totalValueUpItem.value), totalValueUpItem.decimalPoint) : "";

            String totalValueDownValue = totalValueDownItem.openState && StringUtil.isNotBlank(totalValueDownItem.value)
                    ? formatValue(getValue(totalValueDownItem.value), totalValueDownItem.decimalPoint) : "";

            String peRatioUpValue = peRatioUpItem.openState && StringUtil.isNotBlank(peRatioUpItem.value)
                    ? formatValue(getValue(peRatioUpItem.value), peRatioUpItem.decimalPoint) : "";

            String peRatioDownValue = peRatioDownItem.openState && StringUtil.isNotBlank(peRatioDownItem.value)
                    ? formatValue(getValue(peRatioDownItem.value), peRatioDownItem.decimalPoint) : "";

            String pbRatioUpValue = pbRatioUpItem.openState && StringUtil.isNotBlank(pbRatioUpItem.value)
                    ? formatValue(getValue(pbRatioUpItem.value), pbRatioUpItem.decimalPoint) : "";

            String pbRatioDownValue = pbRatioDownItem.openState && StringUtil.isNotBlank(pbRatioDownItem.value)
                    ? formatValue(getValue(pbRatioDownItem.value), pbRatioDownItem.decimalPoint) : "";

            finalData.getFinance().setTotalValueUp(totalValueUpValue);
            finalData.getFinance().setTotalValueDown(totalValueDownValue);
            finalData.getFinance().setPeRatioUp(peRatioUpValue);
            finalData.getFinance().setPeRatioDown(peRatioDownValue);
            finalData.getFinance().setPbRatioUp(pbRatioUpValue);
            finalData.getFinance().setPbRatioDown(pbRatioDownValue);
        }
    }
}
