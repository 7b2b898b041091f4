/*
 * Static helpers for the options trading screens: they look up option contracts in the local stock
 * database and map trade, position and notice codes to Chinese display labels. They also convert
 * between account codes ("15"/"05"), market prefixes ("SO"/"ZO") and exchanges ("SH"/"SZ"), and
 * format quote prices and percentages. The contract lookups all go through findOptionStock, which
 * queries StockDataBaseHelper and keeps only an exact code match, while the account lookups read
 * the current user's option account list from UserInfo. No state of its own is kept, and most
 * helpers return null, "" or "-" rather than throwing on missing or unknown input.
 */
package com.elveza.android.trade.util;

import android.text.TextUtils;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.trade.chart.FiveBSView;
import com.elveza.android.trade.socket.protocol.optionaccount.model.OptionAccount;
import com.elveza.android.trade.socket.protocol.ag.model.OptionHoldItem;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.stock.stockquery.StockDataBaseHelper.StockRecord;
import com.elveza.stock.stockquery.StockTableSearchType;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Description：期权专用的工具类
 *
 */
public class OptionsTradeUtil {

    /**
     * 在期权交易股票列表中搜索该股票是否为期权股票
     *
     * @return null 不是期权交易股票
     */
    public static StockRecord findOptionStock(String numericCode) {
        // An empty or null code short-circuits before the database query, so callers may pass raw
        // user input.
        if (TextUtils.isEmpty(numericCode)) {
            return null;
        }

        // The typed search is restricted to option trade stocks, but its rows are still re-checked
        // below for an exact code match.
        List<StockRecord> optionTradeStocks = StockDataBaseHelper.getInstance()
                .searchStocksByType(numericCode,
                        StockTableSearchType.ONLY_OPTIONS_STOCK_TRADE);

        // Covers both a null result and an empty list from the database helper.
        if (optionTradeStocks == null || optionTradeStocks.size() <= 0) {
            // 数据库中没有期权交易的股票
            return null;
        }

        // 检查期权交易的股票列表中是否包含该股票
        int len = optionTradeStocks.size();
        // Linear scan that returns the first record whose code equals the input exactly; later
        // duplicates are ignored.
        for (int i = 0; i < len; i++) {
            StockRecord optionStock = optionTradeStocks.get(i);
            if (numericCode.equals(optionStock.code)) {
                return optionStock;
            }
        }

        return null;
    }

    /**
     * 从期权交易股票列表中获取期权股票的数字代码
     */
    public static String getOptionNumericCode(String numericCode) {
        // The numeric code is re-derived from the stored record, so the result can differ from the
        // argument; it is null when the code is not an option trade stock.
        StockRecord stockRecord = findOptionStock(numericCode);
        if (stockRecord != null) {
            return StockDataBaseHelper.getStockNumericCode(stockRecord);
        }
        return null;
    }

    /**
     * 期权合约代码所在市场的行情前缀, 合约不在期权交易股票列表中时返回null
     */
    public static String getLocalMarket(String numericCode) {
        // Returns the market prefix the database helper derives for the matched record, or null
        // when no record matches.
        StockRecord stockRecord = findOptionStock(numericCode);
        if (stockRecord != null) {
            return StockDataBaseHelper.getMarketPrefix(stockRecord);
        }
        return null;
    }

    /**
     * Returns the contract's stored display name, or null when the code is not in the option trade
     * stock list.
     */
    public static String getOptionName(String numericCode) {
        StockRecord stockRecord = findOptionStock(numericCode);
        if (stockRecord != null) {
            return stockRecord.name;
        }
        return null;
    }

    /**
     * 百分号格式化，最少保留minFractionDigits位小数，解析失败返回"-"
     */
    public static String formatPercent(String s, int minFractionDigits) {
        // Default kept only so the variable is definitely assigned; every failing path returns "-"
        // before it is used.
        double d = 0.0;
        try {
            // A null value or a NumberFormatException maps to "-".
            if (s == null) {
                return "-";
            }
            d = Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return "-";
        }
        // The percent instance multiplies by 100 and uses the default locale, e.g. "0.1234" with
        // minFractionDigits 2 gives "12.34%". With minFractionDigits 1 the maximum fraction digits
        // is raised to match, so the same input gives "12.3%".
        NumberFormat percent = NumberFormat.getPercentInstance();// 百分比格式化
        percent.setMinimumFractionDigits(minFractionDigits);// 最少保留的小数位数
        return percent.format(d);
    }

    /**
     * Converts an eight-digit yyyyMMdd string to year/month/day with no zero padding, e.g. a month
     * of "03" becomes "3", and returns "-" when parsing fails.
     */
    public static String formatDate(String date) {
        SimpleDateFormat sf = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        Date d = null;
        try {
            // On ParseException the stack trace is printed and d stays null, which the ternary
            // below turns into "-".
            d = sf.parse(date);
        } catch (ParseException e) {

            e.printStackTrace();
        }

        String fomate = "yyyy/M/d";
        SimpleDateFormat dd = new SimpleDateFormat(fomate, Locale.CHINA);
        return (d == null) ? "-" : dd.format(d);
    }

    /**
     * 获取当前日期（年、月、日直接拼接，月和日不补零）
     */
    public static String getTodayDateString() {
        // Reads the device's current date in the default time zone.
        Calendar cal = Calendar.getInstance();

        String year = "" + cal.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, hence the +1 to get the calendar month number.
        String month = "" + (cal.get(Calendar.MONTH) + 1);
        String day = "" + cal.get(Calendar.DAY_OF_MONTH);

        // Parts are concatenated with no separator or padding, so the result length varies with
        // the month and day values.
        String today = year + month + day;

        return today;
    }

    /**
     * business type translate
     */
    public static String getBusinessTypeName(String mBusinessType) {
        // Any code outside "400" to "409", including null, falls through and yields an empty
        // string.
        String type = "";

        if ("400".equals(mBusinessType)) {
            type = "买入开仓";
        } else if ("401".equals(mBusinessType)) {
            type = "卖出平仓";
        } else if ("402".equals(mBusinessType)) {
            type = "卖出开仓";
        } else if ("403".equals(mBusinessType)) {
            type = "买入平仓";
        } else if ("404".equals(mBusinessType)) {
            type = "备兑开仓";
        } else if ("405".equals(mBusinessType)) {
            type = "备兑平仓";
        } else if ("406".equals(mBusinessType)) {
            type = "认购行权";
        } else if ("407".equals(mBusinessType)) {
            type = "认沽行权";
        } else if ("408".equals(mBusinessType)) {
            type = "证券锁定";
        } else if ("409".equals(mBusinessType)) {
            type = "证券解锁";
        }

        return type;
    }


    /**
     * 判断期权名称是否包含沽字
     */
    public static boolean containsMarkChar(String stockName) {
        // A null or empty name gives length 0, so the loop is skipped and false is returned.
        int stockNameLength = TextUtils.isEmpty(stockName) ? 0 : stockName.length();
        for (int i = 0; i < stockNameLength; ++i) {
            if ('沽' == stockName.charAt(i)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 以“沽”字（不含“沽”字时以“购”字）为分割标志符，把期权名称拆分成前后2段
     */
    public static String[] splitByMarkChar(String stockName) {
        // Both halves start empty, so short or empty names yield two empty strings rather than
        // null.
        String[] stockNameArr = {"", ""};
        if (TextUtils.isEmpty(stockName) || stockName.length() <= 1) {
            return stockNameArr;
        }

        // The cut index is one past the mark character, so the mark stays at the end of the first
        // half, e.g. "AB沽CD" splits into "AB沽" and "CD". When neither character is present,
        // indexOf gives -1, the position becomes 0, and the whole name lands in the second half.
        int position = stockName.contains("沽") ? stockName.indexOf("沽") + 1 : stockName.indexOf("购") + 1;
        stockNameArr[0] = stockName.substring(0, position);
        stockNameArr[1] = stockName.substring(position);

        return stockNameArr;
    }

    /**
     * Returns the first of the current user's option accounts whose entrustType equals the code,
     * or null when none matches.
     */
    public static OptionAccount findOptionAccount(String optionAccountCode) {
        // A null or empty code is replaced with "15", the same code getDefaultOptionAccount asks
        // for.
        if (TextUtils.isEmpty(optionAccountCode)) {
            //默认为上交所
            optionAccountCode = "15";
        }

        List<OptionAccount> accountList = UserInfo.getInstance().getUser().getmOptionList();
        if (TradeUtils.isNotEmptyList(accountList)) {
            for (OptionAccount account :
                    accountList) {
                if (optionAccountCode.equals(account.entrustType)) {
                    return account;
                }
            }
        }

        return null;
    }

    /**
     * 获取默认展示的期权账户：上交所账户，不存在时返回空。
     */
    public static OptionAccount getDefaultOptionAccount() {
        // May be null when the user has no account with entrust type "15".
        OptionAccount defaultAccount = findOptionAccount("15");

        return defaultAccount;
    }

    public static String getOptionAccountName() {
        // Delegates to the current user object held by UserInfo.
        return UserInfo.getInstance().getUser().getOptionAccountName();
    }

    /**
     * 返回期权调整通知类型
     */
    public static String getAdjustmentNotice(String type) {
        // Non-numeric types are returned unchanged except "G1", which is the only textual code
        // with a label.
        if (!TradeUtils.isDecimal(type)) {
            if ("G1".equals(type)) {
                type = "自成交风险";
            }
            return type;
        }

        // Numeric codes without a case below hit the default branch and are returned as the
        // original string. Codes 54 and 61 map to the same label.
        switch (Integer.valueOf(type)) {

            case 10:
                type = "个人客户买入金额比例";
                break;
            case 11:
                type = "公司保证金风险值";
                break;
            case 12:
                type = "客户持仓额度批量调整通知";
                break;
            case 13:
                type = "客户交易级别修改通知";
                break;
            case 14:
                type = "客户买入额度修改通知";
                break;
            case 15:
                type = "客户持仓额度调整通知";
                break;
            case 16:
                type = "客户买入额度批量调整通知";
                break;
            case 21:
                type = "合约账户级别调整通知";
                break;
            case 31:
                type = "保证金不足风险率(券商标准)";
                break;
            case 32:
                type = "平仓资金不足风险率";
                break;
            case 33:
                type = "临近行权权利方资金不足风险率";
                break;
            case 34:
                type = "临近行权义务方资金不足风险率";
                break;
            case 50:
                type = "临近到期合约监控";
                break;
            case 52:
                type = "合约调整检查";
                break;
            case 53:
                type = "合约调整日备兑股份不足检查";
                break;
            case 54:
                type = "行权指派明细检查";
                break;
            case 55:
                type = "认购义务方临近到期验证标的券足额";
                break;
            case 56:
                type = "登记公司保证金强平通知";
                break;
            case 57:
                type = "登记公司备兑不足强平通知";
                break;
            case 58:
                type = "分红派息提醒通知";
                break;
            case 59:
                type = "合约调整日备兑股份不足数量检查";
                break;
            case 60:
                type = "认沽义务方临近到期验证资金足额";
                break;
            case 61:
                type = "行权指派明细检查";
                break;
            case 62:
                type = "登记公司备兑不足通知";
                break;
            case 70:
                type = "单标的单一个人账户总持仓限额";
                break;
            case 71:
                type = "单标的单一个人账户权利仓持仓限额";
                break;
            case 72:
                type = "单标的单一机构账户总持仓限额";
                break;
            case 73:
                type = "单标的单一机构账户权利仓持仓限额";
                break;
            case 74:
                type = "单标的单一自营账户总持仓限额";
                break;
            case 75:
                type = "单标的单一自营账户权利仓持仓限额";
                break;
            case 76:
                type = "单标的单一做市商账户总持仓限额";
                break;
            case 77:
                type = "单标的单一做市商账户权利仓持仓限额";
                break;
            case 78:
                type = "单标的经纪业务总持仓限额";
                break;
            case 79:
                type = "单标的自营业务总持仓限额";
                break;

            default:
                break;
        }
        return type;
    }

    public static String getPositionTypeName(String positionType) {
        // Only "L", "S" and "C" are recognised; anything else, including null, returns null.
        if ("L".equals(positionType)) {
            return "权利仓";
        } else if ("S".equals(positionType)) {
            return "义务仓";
        } else if ("C".equals(positionType)) {
            return "备兑仓";
        } else {
            return null;
        }
    }

    public static String getPositionTypeShortName(String positionType) {
        // Same keys as getPositionTypeName, returning the shorter two-character labels.
        if ("L".equals(positionType)) {
            return "权利";
        } else if ("S".equals(positionType)) {
            return "义务";
        } else if ("C".equals(positionType)) {
            return "备兑";
        } else {
            return null;
        }
    }

    /**
     * 将上交所和深交所账户代码转为SO或者ZO
     */
    public static String optionCodeToMarket(String optionAccountCode) {
        // Inverse of marketToOptionCode, so a recognised code survives a round trip.
        if ("15".equals(optionAccountCode)) {
            return "SO";
        } else if ("05".equals(optionAccountCode)) {
            return "ZO";
        } else {
            return null;
        }
    }

    public static String marketToOptionCode(String market) {
        // Unrecognised or null markets return null, which callers must handle.
        if ("SO".equals(market)) {
            return "15";
        } else if ("ZO".equals(market)) {
            return "05";
        } else {
            return null;
        }
    }

    /**
     * 交易所SH/SZ转OptionCode
     */
    public static String exchangeToOptionCode(String exchange) {
        // Mirrors optionCodeToExchange; "SH" pairs with "15" and "SZ" with "05", the same codes
        // optionCodeToMarket maps to "SO" and "ZO".
        if ("SH".equals(exchange)) {
            return "15";
        } else if ("SZ".equals(exchange)) {
            return "05";
        } else {
            return null;
        }
    }

    public static String optionCodeToExchange(String optionCode) {
        // Unrecognised codes, including null, return null.
        if ("15".equals(optionCode)) {
            return "SH";
        } else if ("05".equals(optionCode)) {
            return "SZ";
        } else {
            return null;
        }
    }

    /**
     * 组合策略
     */
    public enum CombineStrategy {
        /**
         * Each constant carries the Chinese label shown on screen; the constant name is the value
         * the conversion helpers below exchange with that label.
         */
        CNSJC("认购牛市价差策略"), PXSJC("认沽熊市价差策略"),
        PNSJC("认沽牛市价差策略"), CXSJC("认购熊市价差策略"),
        KS("跨式空头策略"), KKS("宽跨式空头策略"),
        /**
         * ZBD and ZXJ are not returned by getCombineStrategyLabels or matched by
         * toCombineStrategyName, though getCombineStrategyLabel still resolves them.
         */
        ZBD("普通仓转备兑仓"), ZXJ("备兑仓转普通仓");

        private String label;

        private CombineStrategy(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }

    /**
     * <br>Description：组合策略中文文本 转 EnumName
     */
    public static String toCombineStrategyName(String strategyName) {
        String convertName = "";

        // Compares the label against six of the eight constants in declaration order; an unmatched
        // label leaves convertName as "".
        if (strategyName.equals(CombineStrategy.CNSJC.getLabel())) {
            convertName = CombineStrategy.CNSJC.name();
        } else if (strategyName.equals(CombineStrategy.PXSJC.getLabel())) {
            convertName = CombineStrategy.PXSJC.name();
        } else if (strategyName.equals(CombineStrategy.PNSJC.getLabel())) {
            convertName = CombineStrategy.PNSJC.name();
        } else if (strategyName.equals(CombineStrategy.CXSJC.getLabel())) {
            convertName = CombineStrategy.CXSJC.name();
        } else if (strategyName.equals(CombineStrategy.KS.getLabel())) {
            convertName = CombineStrategy.KS.name();
        } else if (strategyName.equals(CombineStrategy.KKS.getLabel())) {
            convertName = CombineStrategy.KKS.name();
        }
        return convertName;
    }

    /**
     * <br>Description：获取页面展示的期权组合策略文本集合
     */
    public static List<String> getCombineStrategyLabels() {
        // A new list is built on each call in the same order as the reverse lookup, covering only
        // the six spread and straddle strategies.
        List<String> labels = new ArrayList<String>();
        labels.add(CombineStrategy.CNSJC.getLabel());
        labels.add(CombineStrategy.PXSJC.getLabel());
        labels.add(CombineStrategy.PNSJC.getLabel());
        labels.add(CombineStrategy.CXSJC.getLabel());
        labels.add(CombineStrategy.KS.getLabel());
        labels.add(CombineStrategy.KKS.getLabel());
        return labels;
    }

    /**
     * <br>Description：获取给定CombineStrategyName 对应的页面展示文本
     */
    public static String getCombineStrategyLabel(String strategyEnumName) {
        String label = "";
        try {
            // Enum.valueOf throws on an unknown name or null; the empty catch turns either case
            // into an empty label.
            label = CombineStrategy.valueOf(strategyEnumName).getLabel();
        } catch (Exception e) {
        }
        return label;
    }


    /**
     * <br>Description：获取买一文本
     */
    public static String getBuy1Text(FiveBSView fiveBSView, int stockDigits) {
        // Every quote-text helper shares this guard, so a missing view or missing five-level data
        // yields "".
        if (fiveBSView == null || fiveBSView.getFivePriceData() == null) {
            return "";
        }
        // Prices are long values that DataFormatter scales using stockDigits; a non-positive
        // buy-one price is treated as absent.
        long bayPrice = fiveBSView.getFivePriceData().buy1;
        if (bayPrice <= 0) {
            return "";
        }
        return DataFormatter.formatPrice(bayPrice, stockDigits);
    }

    /**
     * <br>Description：获取卖一文本
     */
    public static String getSale1Text(FiveBSView fiveBSView, int stockDigits) {
        if (fiveBSView == null || fiveBSView.getFivePriceData() == null) {
            return "";
        }
        // Same rule as the buy side: zero or negative means no sell-one quote, shown as "".
        long salePrice = fiveBSView.getFivePriceData().sale1;
        if (salePrice <= 0) {
            return "";
        }
        return DataFormatter.formatPrice(salePrice, stockDigits);
    }

    /**
     * <br>Description：获取最新价文本
     */
    public static String getLatestPriceText(FiveBSView fiveBSView, int stockDigits) {
        if (fiveBSView == null || fiveBSView.getFivePriceData() == null) {
            return "";
        }
        // Falls back to yesterday's close when no latest price is available; unlike its siblings,
        // this helper has no positive-value check on the chosen price.
        long realPrice = (fiveBSView.getNewPrice() <= 0 ? fiveBSView.getYesterdayClosePrice() : fiveBSView.getNewPrice());
        return DataFormatter.formatPrice(realPrice, stockDigits);
    }

    /**
     * <br>Description：获取涨停文本
     */
    public static String getLimitUpText(FiveBSView fiveBSView, int stockDigits) {
        if (fiveBSView == null || fiveBSView.getFivePriceData() == null) {
            return "";
        }
        // Limit prices come from the view itself rather than the five-level data, but the same
        // guard above still applies.
        long upPrice = fiveBSView.getLimitTopPrice();
        if (upPrice <= 0) {
            return "";
        }
        return DataFormatter.formatPrice(upPrice, stockDigits);
    }

    /**
     * <br>Description：获取跌停文本
     */
    public static String getLimitDownText(FiveBSView fiveBSView, int stockDigits) {
        if (fiveBSView == null || fiveBSView.getFivePriceData() == null) {
            return "";
        }
        // A non-positive limit-down price is shown as empty text.
        long downPrice = fiveBSView.getLimitDownPrice();
        if (downPrice <= 0) {
            return "";
        }
        return DataFormatter.formatPrice(downPrice, stockDigits);
    }

    /**
     * 检测标的名称是否包含在备兑持仓中
     */
    public static boolean hasCoveredHolding(Stock stock, List<OptionHoldItem> coveredHoldingList) {
        // A missing stock or blank name means no match is possible, so false is returned before
        // the list is read.
        if (stock == null || TextUtils.isEmpty(stock.getStockName())) {
            return false;
        }

        // A null list is treated as empty, giving false.
        int len = coveredHoldingList != null ? coveredHoldingList.size() : 0;

        for (int i = 0; i < len; i++) {
            if (stock.getStockName().equals(coveredHoldingList.get(i).contractName)) {//如果标的名称包含在持仓列表中，并且显示为备兑仓
                // The name must match a holding's contractName and that holding's direction must
                // be "C"; both conditions are required.
                if("C".equals(coveredHoldingList.get(i).positionDirection)){
                    return true;
                }
            }
        }
        return false;
    }
}
