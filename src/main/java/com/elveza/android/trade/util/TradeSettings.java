/*
 * Stores and reads trading preferences in app-private SharedPreferences: default order (entrust)
 * types per market, preset buy and sell price levels and quantity fractions, step sizes for amount
 * and price pickers, and per-user display options. Most choices are saved as their display label,
 * so the option arrays, the defaults and the string cases in the resolving methods must use
 * identical text. The resolving methods read a label and turn it into a number, a price string or
 * a quantity code. Per-user values are keyed by appending TradeUtils.getUserId() to a fixed
 * prefix, and the privacy-name and trade-setting flags live in a second preferences file. Methods
 * without a Context parameter rely on AppContextHolder.getContext().
 */
package com.elveza.android.trade.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.elveza.android.trade.chart.FiveBSView;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.StringUtils2;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.service.trade.common.EntrustTypeDict;
import com.elveza.service.trade.common.TradeRule;

/**
 * Description : 交易settings, 用于保存买卖价格、成交量等设置。 <br>
 */
public class TradeSettings {

    // SharedPreferences 文件名
    private static final String KEY_TRADE_SETTINGS = "eastmoney_trade_settings";

    // SharedPreferences keys
    private static final String KEY_ENTRUST_TYPE = "entrust_type_k";
    /**
     * Per-market default order type keys; each has its own default below, so changing one market's
     * choice leaves the others alone.
     */
    private static final String KEY_ENTRUST_TYPE_SH = "entrust_type_market_sh_k";
    private static final String KEY_ENTRUST_TYPE_SZ = "entrust_type_market_sz_k";
    private static final String KEY_ENTRUST_TYPE_STIBOARD = "entrust_type_market_stiboard_k";
    /**
     * Price and count keys store a label from PRICE_OPTIONS_BUY/SELL or COUNT_OPTIONS_BUY/SELL,
     * not a number; the resolving methods below switch on that exact text.
     */
    private static final String KEY_BUY_PRICE = "buy_price";
    private static final String KEY_BUY_COUNT = "buy_count";
    private static final String KEY_SELL_PRICE = "sell_price";
    private static final String KEY_SELL_COUNT = "sell_count";
    /**
     * Step-size keys store a label from AMOUNT_INC_OPTIONS, stockPriceIncOptions or
     * fundPriceIncOptions; the get...IncValue methods parse it by exact match.
     */
    private static final String KEY_AMOUNT_INC = "amount_inc";
    private static final String KEY_STOCK_PRICE_INC = "stock_price_inc";
    private static final String KEY_FUND_PRICE_INC = "fund_price_inc";

    /**
     * key:交易风格
     */
    private static final String KEY_TRADE_STYLE = "trade_style_k";
    /**
     * key:首页默认页
     */
    private static final String KEY_HOME_DEFAULT = "trade_home_default_k";
    /**
     * key:仓位显示风格
     */
    private static final String KEY_POSITION_STYLE = "position_style_k";
    /**
     * key:仓位排序方式
     */
    private static final String KEY_POSITION_SORT = "position_sort_k";

    // 默认值
    public static final String DEFAULT_ENTRUST_TYPE = EntrustTypeDict.ALL_XJWT.getmLabel();
    /**
     * Each per-market default is the first entry of the matching option array below, so a fresh
     * install shows the first choice as selected.
     */
    public static final String DEFAULT_SH_ENTRUST_TYPE = EntrustTypeDict.SH_ZYWDSYZX.getmLabel();
    public static final String DEFAULT_SZ_ENTRUST_TYPE = EntrustTypeDict.SZ_DFZYJ.getmLabel();
    public static final String DEFAULT_STIBOARD_ENTRUST_TYPE = EntrustTypeDict.STIBOARD_ZYWDSYZX.getmLabel();
    /**
     * Public and non-final: reassigning it changes the fallback every later getTradeStyle call
     * returns for users with no stored value.
     */
    public static String DEFAULT_TRADE_STYLE = "经典版";
    public static String DEFAULT_HOME_TYPE = "普通交易";
    /**
     * Defaults for step sizes must equal one of the option labels; otherwise the get...IncValue
     * switches would fall to their default branch.
     */
    private static final String DEFAULT_POSITION_STYLE = "财富管理版";
    private static final String DEFAULT_AMOUNT_INC = "每次100股";
    private static final String DEFAULT_STOCK_PRICE_INC = "每次0.01元";
    private static final String DEFAULT_FUND_PRICE_INC = "每次0.001元";
    /**
     * Position sort is the only setting here stored as an int; 0 is returned when the per-user key
     * is absent.
     */
    private static final int DEFAULT_POSITION_SORT = 0;

    //////////////////////////////////////////////////////////////////////////
    // 沪A交易类型选项
    public static final String[] SH_ENTRUST_TYPES = new String[]{
            EntrustTypeDict.SH_ZYWDSYZX.getmLabel(),
            EntrustTypeDict.SH_ZYWDSYCX.getmLabel(),
    };

    // 深A交易类型选项
    public static final String[] SZ_ENTRUST_TYPES = new String[]{
            EntrustTypeDict.SZ_DFZYJ.getmLabel(),
            EntrustTypeDict.SZ_BFZYJ.getmLabel(),
            EntrustTypeDict.SZ_JSCJSYCX.getmLabel(),
            EntrustTypeDict.SZ_ZYWDSYCX.getmLabel(),
            EntrustTypeDict.SZ_QECJHCX.getmLabel(),
    };

    // 科创板交易类型选项
    public static final String[] STIBOARD_ENTRUST_TYPES = new String[]{
            EntrustTypeDict.STIBOARD_ZYWDSYZX.getmLabel(),
            EntrustTypeDict.STIBOARD_ZYWDSYCX.getmLabel(),
            EntrustTypeDict.STIBOARD_DFZYJ.getmLabel(),
            EntrustTypeDict.STIBOARD_BFZYJ.getmLabel(),
    };

    //////////////////////////////////////////////////////////////////////////
    // 买卖价格、数量及步长选项
    public static final String[] PRICE_OPTIONS_BUY = new String[]{"卖一价", "卖二价", "卖三价", "卖四价", "卖五价", "最新价",
            "涨停价", "跌停价", "空"};
    /**
     * Count labels map to codes in countOptionToCode: "空" gives -1, "全仓" gives 1, and "1/2",
     * "1/3", "1/4" give 2, 3 and 4.
     */
    public static final String[] COUNT_OPTIONS_BUY = new String[]{"空", "全仓", "1/2", "1/3", "1/4"};
    public static final String[] PRICE_OPTIONS_SELL = new String[]{"买一价", "买二价", "买三价", "买四价", "买五价", "最新价",
            "涨停价", "跌停价", "空"};
    public static final String[] COUNT_OPTIONS_SELL = new String[]{"空", "全仓", "1/2", "1/3", "1/4"};

    /**
     * Order of entries sets the order shown to the user; the text of each entry must match a case
     * in getAmountIncValue, for example "每次500股" resolves to 500.
     */
    public static final String[] AMOUNT_INC_OPTIONS = new String[]{"每次100股", "每次500股", "每次1000股", "每次5000股", "每次10000股"};
    /**
     * Stock price steps resolve through getStockPriceIncValue; "每次0.1元" gives 0.1.
     */
    public static final String[] stockPriceIncOptions = new String[]{"每次0.01元", "每次0.1元", "每次1元"};
    /**
     * Fund price steps go one decimal finer than stock steps; "每次0.001元" gives 0.001 through
     * getFundPriceIncValue.
     */
    public static final String[] fundPriceIncOptions = new String[]{"每次0.001元", "每次0.01元", "每次0.1元", "每次1元"};

    //////////////////////////////////////////////////////////////////////////

    /**
     * 保存一个字符串设置, 任一参数为空时不保存
     *
     * @param key        SharedPreferences的key
     * @param entrustTyp 要保存的值
     */
    public static void saveString(Context context, String key, String entrustTyp) {
        // Null context, key or value makes the call a silent no-op, so nothing is written and the
        // previous value stays.
        if (context != null && key != null && entrustTyp != null) {
            // apply() writes asynchronously; a read right after through the same preferences
            // object already sees the new value in memory.
            context.getSharedPreferences(KEY_TRADE_SETTINGS, Context.MODE_PRIVATE)
                    .edit()
                    .putString(key, entrustTyp)
                    .apply();
        }
    }

    /**
     * 重置默认设置
     */
    public static void resetDefaults(Context context) {
        // With no context there is nothing to reset and the stored values stay as they are.
        if (context == null) {
            return;
        }
        // One editor batches all defaults so they are committed together by the single apply() at
        // the end.
        SharedPreferences.Editor editor = context.getSharedPreferences(KEY_TRADE_SETTINGS, Context.MODE_PRIVATE)
                .edit();

        // Only entrust types, price and count presets and step sizes are reset; trade style, home
        // page, position style and sort, the thunder flag and the privacy flags keep their values.
        editor.putString(KEY_ENTRUST_TYPE, DEFAULT_ENTRUST_TYPE);
        editor.putString(KEY_ENTRUST_TYPE_SH, DEFAULT_SH_ENTRUST_TYPE);
        editor.putString(KEY_ENTRUST_TYPE_SZ, DEFAULT_SZ_ENTRUST_TYPE);
        editor.putString(KEY_ENTRUST_TYPE_STIBOARD, DEFAULT_STIBOARD_ENTRUST_TYPE);

        // Literal defaults here must stay in step with the fallback literals in getBuyPrice,
        // getSellPrice, getBuyCount and getSellCount.
        editor.putString(KEY_BUY_PRICE, "卖一价");
        editor.putString(KEY_BUY_COUNT, "空");

        editor.putString(KEY_SELL_PRICE, "买一价");
        editor.putString(KEY_SELL_COUNT, "空");

        editor.putString(KEY_AMOUNT_INC, DEFAULT_AMOUNT_INC);
        editor.putString(KEY_STOCK_PRICE_INC, DEFAULT_STOCK_PRICE_INC);
        editor.putString(KEY_FUND_PRICE_INC, DEFAULT_FUND_PRICE_INC);

        // Nothing is written until this apply(); returning earlier would discard all puts.
        editor.apply();
    }


    //----------------交易风格-------------

    public static  String getTradeStyle(String key) {
        // Key is the prefix joined with the given key, for example "trade_style_k" + "1001" reads
        // "trade_style_k1001", falling back to DEFAULT_TRADE_STYLE.
        return AppContextHolder.getContext().getSharedPreferences(KEY_TRADE_SETTINGS, Context.MODE_PRIVATE)
                .getString(KEY_TRADE_STYLE + key, DEFAULT_TRADE_STYLE);
    }

    /**
     * Reads the style for whatever user id TradeUtils reports at call time, so the result can
     * change after an account switch.
     */
    public static String getCurrentTradeStyle() {
        return getTradeStyle(TradeUtils.getUserId());
    }

    /**
     * Writes under the current user id; there is no setter taking an explicit key, so another
     * user's style can be read but not written.
     */
    public static  void setCurrentTradeStyle(String style) {
        AppContextHolder.getContext().getSharedPreferences(KEY_TRADE_SETTINGS, Context.MODE_PRIVATE)
                .edit()
                .putString(KEY_TRADE_STYLE + TradeUtils.getUserId(), style)
                .apply();
    }

    //----------------首页默认页-------------
    // 用一个key就可以了
    public static String getHomeDefault() {
        // Home default uses one shared key with no user suffix, so every account sees the same
        // choice.
        return AppContextHolder.getContext().getSharedPreferences(KEY_TRADE_SETTINGS, Context.MODE_PRIVATE)
                .getString(KEY_HOME_DEFAULT, DEFAULT_HOME_TYPE);
    }

    public static void setHomeDefault(String style) {
        AppContextHolder.getContext().getSharedPreferences(KEY_TRADE_SETTINGS, Context.MODE_PRIVATE)
                .edit()
                .putString(KEY_HOME_DEFAULT, style)
                .apply();
    }


    //----------------仓位显示风格-------------
    public static String getPositionStyle(String key) {
        // Same prefix-plus-key scheme as trade style, with DEFAULT_POSITION_STYLE as fallback.
        return AppContextHolder.getContext().getSharedPreferences(KEY_TRADE_SETTINGS, Context.MODE_PRIVATE)
                .getString(KEY_POSITION_STYLE + key, DEFAULT_POSITION_STYLE);
    }

    public static String getCurrentPositionStyle() {
        return getPositionStyle(TradeUtils.getUserId());
    }

    /**
     * Always writes for the current user id, matching getCurrentPositionStyle.
     */
    public static void setPositionStyle(String style) {
        AppContextHolder.getContext().getSharedPreferences(KEY_TRADE_SETTINGS, Context.MODE_PRIVATE)
                .edit()
                .putString(KEY_POSITION_STYLE + TradeUtils.getUserId(), style)
                .apply();
    }

    //----------------仓位排序方式-------------
    public static int getPositionSort(String key) {
        // Stored as an int under prefix plus key; absent values give DEFAULT_POSITION_SORT, which
        // is 0.
        return AppContextHolder.getContext().getSharedPreferences(KEY_TRADE_SETTINGS, Context.MODE_PRIVATE)
                .getInt(KEY_POSITION_SORT + key, DEFAULT_POSITION_SORT);
    }


    /**
     * Writes the sort for the current user id only.
     */
    public static void setPositionSort(int sort) {
        AppContextHolder.getContext().getSharedPreferences(KEY_TRADE_SETTINGS, Context.MODE_PRIVATE)
                .edit()
                .putInt(KEY_POSITION_SORT + TradeUtils.getUserId(), sort)
                .apply();
    }

    //--------------------------------------------------------------------
    /**
     * 取默认的交易类型
     */
    public static String getEntrustType() {
        // Market-independent default order type, shared by all accounts.
        return AppContextHolder.getContext().getSharedPreferences(KEY_TRADE_SETTINGS, Context.MODE_PRIVATE)
                .getString(KEY_ENTRUST_TYPE, DEFAULT_ENTRUST_TYPE);
    }

    /**
     * 保存默认的交易类型
     */
    public static void setEntrustType(String entrustType) {
        AppContextHolder.getContext().getSharedPreferences(KEY_TRADE_SETTINGS, Context.MODE_PRIVATE)
                .edit()
                .putString(KEY_ENTRUST_TYPE, entrustType)
                .apply();
    }

    //--------------------------------------------------------------------

    /**
     * 取上海市场的默认交易类型
     */
    public static String getShEntrustType() {
        // Each market getter reads its own key and falls back to the first label of that market's
        // option array.
        return AppContextHolder.getContext().getSharedPreferences(KEY_TRADE_SETTINGS, Context.MODE_PRIVATE)
                .getString(KEY_ENTRUST_TYPE_SH, DEFAULT_SH_ENTRUST_TYPE);
    }

    /**
     * 取深圳市场的默认交易类型
     */
    public static String getSzEntrustType() {
        return AppContextHolder.getContext().getSharedPreferences(KEY_TRADE_SETTINGS, Context.MODE_PRIVATE)
                .getString(KEY_ENTRUST_TYPE_SZ, DEFAULT_SZ_ENTRUST_TYPE);
    }

    /**
     * 取科创板市场的默认交易类型
     */
    public static String getStiboardEntrustType() {
        return AppContextHolder.getContext().getSharedPreferences(KEY_TRADE_SETTINGS, Context.MODE_PRIVATE)
                .getString(KEY_ENTRUST_TYPE_STIBOARD, DEFAULT_STIBOARD_ENTRUST_TYPE);
    }

    /**
     * A null context skips the preferences lookup and returns the same default the lookup would
     * return when nothing is stored.
     */
    public static String getBuyPrice(Context context) {
        if (context == null) {
            return "卖一价";
        }
        return context.getSharedPreferences(KEY_TRADE_SETTINGS, Context.MODE_PRIVATE)
                .getString(KEY_BUY_PRICE, "卖一价");
    }

    /**
     * Count default "空" maps to code -1 in countOptionToCode, meaning no preset quantity.
     */
    public static String getBuyCount(Context context) {
        if (context == null) {
            return "空";
        }
        return context.getSharedPreferences(KEY_TRADE_SETTINGS, Context.MODE_PRIVATE)
                .getString(KEY_BUY_COUNT, "空");
    }

    public static String getSellPrice(Context context) {
        if (context == null) {
            return "买一价";
        }
        return context.getSharedPreferences(KEY_TRADE_SETTINGS, Context.MODE_PRIVATE)
                .getString(KEY_SELL_PRICE, "买一价");
    }

    public static String getSellCount(Context context) {
        if (context == null) {
            return "空";
        }
        return context.getSharedPreferences(KEY_TRADE_SETTINGS, Context.MODE_PRIVATE)
                .getString(KEY_SELL_COUNT, "空");
    }

    /**
     * Returns the stored label, not the numeric step; use getAmountIncValue for the number.
     */
    public static String getAmountInc(Context context) {
        if (context == null) {
            return DEFAULT_AMOUNT_INC;
        }
        return context.getSharedPreferences(KEY_TRADE_SETTINGS, Context.MODE_PRIVATE)
                .getString(KEY_AMOUNT_INC, DEFAULT_AMOUNT_INC);
    }

    public static String getStockPriceInc(Context context) {
        if (context == null) {
            return DEFAULT_STOCK_PRICE_INC;
        }
        return context.getSharedPreferences(KEY_TRADE_SETTINGS, Context.MODE_PRIVATE)
                .getString(KEY_STOCK_PRICE_INC, DEFAULT_STOCK_PRICE_INC);
    }

    public static String getFundPriceInc(Context context) {
        if (context == null) {
            return DEFAULT_FUND_PRICE_INC;
        }
        return context.getSharedPreferences(KEY_TRADE_SETTINGS, Context.MODE_PRIVATE)
                .getString(KEY_FUND_PRICE_INC, DEFAULT_FUND_PRICE_INC);
    }

    /**
     * Null context gives 100, the same value as the default label, so callers get a usable step
     * either way.
     */
    public static int getAmountIncValue(Context context) {
        if (context == null) {
            return 100;
        }
        String inc = context.getSharedPreferences(KEY_TRADE_SETTINGS, Context.MODE_PRIVATE)
                .getString(KEY_AMOUNT_INC, DEFAULT_AMOUNT_INC);
        // Match is exact on the label text; any unexpected string falls to the default branch and
        // yields 100.
        switch (inc) {
            case "每次100股":
                return 100;
            case "每次500股":
                return 500;
            case "每次1000股":
                return 1000;
            case "每次5000股":
                return 5000;
            case "每次10000股":
                return 10000;
            default:
                return 100;
        }
    }

    /**
     * Same label-to-number scheme as getAmountIncValue; null context or an unknown label gives
     * 0.01.
     */
    public static double getStockPriceIncValue(Context context) {
        if (context == null) {
            return 0.01d;
        }
        String inc = context.getSharedPreferences(KEY_TRADE_SETTINGS, Context.MODE_PRIVATE)
                .getString(KEY_STOCK_PRICE_INC, DEFAULT_STOCK_PRICE_INC);
        switch (inc) {
            case "每次0.01元":
                return 0.01d;
            case "每次0.1元":
                return 0.1d;
            case "每次1元":
                return 1d;
            default:
                return 0.01d;
        }
    }

    /**
     * Null context or an unknown label gives 0.001, the value of DEFAULT_FUND_PRICE_INC.
     */
    public static double getFundPriceIncValue(Context context) {
        if (context == null) {
            return 0.001d;
        }
        String inc = context.getSharedPreferences(KEY_TRADE_SETTINGS, Context.MODE_PRIVATE)
                .getString(KEY_FUND_PRICE_INC, DEFAULT_FUND_PRICE_INC);
        switch (inc) {
            case "每次0.001元":
                return 0.001d;
            case "每次0.01元":
                return 0.01d;
            case "每次0.1元":
                return 0.1d;
            case "每次1元":
                return 1d;
            default:
                return 0.001d;
        }
    }

    /**
     * 设置好的买入价格
     *
     * @param fiveBSView 当前页面FiveBSView, 用于获取五档买卖数据
     *
     * @return
     *      所选档位的价格, <br>
     *      -2 : 空 <br>
     *      -1 : 参数为空或设置无法识别 <br>
     */
    public static long getBuyOrderPrice(Context context, FiveBSView fiveBSView) {
        // Price data must be present before any level is read, since every ask-level case
        // dereferences getFivePriceData().
        if (context == null || fiveBSView == null || fiveBSView.getFivePriceData() == null) {
            return -1L;
        }

        // Stored label picks the quote level; the default "卖一价" reads sale1 from the five-level
        // data.
        String selectedPrice = context.getSharedPreferences(KEY_TRADE_SETTINGS, Context.MODE_PRIVATE)
                .getString(KEY_BUY_PRICE, "卖一价");
        // Return values: a price from the view for a known level, -2 for "空" (no preset price), -1
        // for anything unrecognised; callers must test both negatives before using the result as a
        // price.
        switch (selectedPrice) {
            case "卖一价":
                return fiveBSView.getFivePriceData().sale1;
            case "卖二价":
                return fiveBSView.getFivePriceData().sale2;
            case "卖三价":
                return fiveBSView.getFivePriceData().sale3;
            case "卖四价":
                return fiveBSView.getFivePriceData().sale4;
            case "卖五价":
                return fiveBSView.getFivePriceData().sale5;
            case "最新价":
                // Latest, limit-up and limit-down prices come from the view rather than from the
                // five-level data.
                return fiveBSView.getNewPrice();
            case "涨停价":
                return fiveBSView.getLimitTopPrice();
            case "跌停价":
                return fiveBSView.getLimitDownPrice();
            case "空":
                return -2L;
            default:
                return -1L;
        }
    }

    /**
     * 设置好的买入价格
     *
     * @param buys       五档卖价，只支持五个元素
     * @param newPrice   最新价，所选价格无效时使用
     * @param upperLimit 涨停价
     * @param lowerLimit 跌停价
     * @return ""，没设置空，否则有有效值
     */
    public static String resolveBuyPrice(Context context, String buys[], String newPrice, String upperLimit,
                                         String lowerLimit) {

        // Exactly five levels are required because the cases index 0 to 4 directly; any other
        // length returns "" before the lookup.
        if (context == null || buys == null || buys.length != 5) return "";

        String selectedPrice = context.getSharedPreferences(KEY_TRADE_SETTINGS, Context.MODE_PRIVATE)
                .getString(KEY_BUY_PRICE, "卖一价");
        switch (selectedPrice) {
            case "卖一价":
                // Index 0 holds level one; when TradeRule.isIllegalPrice rejects it the latest
                // price is used instead, for example an empty first level with newPrice "10.50"
                // returns "10.50".
                return !TradeRule.isIllegalPrice(buys[0]) ? buys[0] : newPrice;
            case "卖二价":
                return !TradeRule.isIllegalPrice(buys[1]) ? buys[1] : newPrice;
            case "卖三价":
                return !TradeRule.isIllegalPrice(buys[2]) ? buys[2] : newPrice;
            case "卖四价":
                return !TradeRule.isIllegalPrice(buys[3]) ? buys[3] : newPrice;
            case "卖五价":
                return !TradeRule.isIllegalPrice(buys[4]) ? buys[4] : newPrice;
            case "最新价":
                // The latest price is returned without the isIllegalPrice check applied to the
                // other cases.
                return newPrice;
            case "涨停价":
                // Limit prices get the same fallback to newPrice when rejected.
                return !TradeRule.isIllegalPrice(upperLimit) ? upperLimit : newPrice;
            case "跌停价":
                return !TradeRule.isIllegalPrice(lowerLimit) ? lowerLimit : newPrice;
            case "空":
                // Both the "空" choice and an unknown label return "", so callers cannot tell them
                // apart.
                return "";
            default:
                return "";

        }
    }

    /**
     * 设置好的卖出价格
     *
     * @param fiveBSView 当前页面FiveBSView, 用于获取五档买卖数据
     *
     * @return
     *      所选档位的价格, <br>
     *      -2 : 空 <br>
     *      -1 : 参数为空或设置无法识别 <br>
     */
    public static long getSellOrderPrice(Context context, FiveBSView fiveBSView) {
        // Mirror of getBuyOrderPrice on the bid side: default "买一价" reads buy1, -2 for "空", -1 for
        // missing data or an unknown label.
        if (context == null || fiveBSView == null || fiveBSView.getFivePriceData() == null) {
            return -1L;
        }

        String selectedPrice = context.getSharedPreferences(KEY_TRADE_SETTINGS, Context.MODE_PRIVATE)
                .getString(KEY_SELL_PRICE, "买一价");
        switch (selectedPrice) {
            case "买一价":
                return fiveBSView.getFivePriceData().buy1;
            case "买二价":
                return fiveBSView.getFivePriceData().buy2;
            case "买三价":
                return fiveBSView.getFivePriceData().buy3;
            case "买四价":
                return fiveBSView.getFivePriceData().buy4;
            case "买五价":
                return fiveBSView.getFivePriceData().buy5;
            case "最新价":
                return fiveBSView.getNewPrice();
            case "涨停价":
                return fiveBSView.getLimitTopPrice();
            case "跌停价":
                return fiveBSView.getLimitDownPrice();
            case "空":
                return -2L;
            default:
                return -1L;
        }
    }

    /**
     * 设置好的卖出价格
     *
     * @param sells      五档买价，只支持五个元素
     * @param newPrice   最新价，所选价格无效时使用
     * @param upperLimit 涨停价
     * @param lowerLimit 跌停价
     * @return ""，没设置空，否则有有效值
     */
    public static String resolveSellPrice(Context context, String sells[], String newPrice, String upperLimit,
                                          String lowerLimit) {

        // Mirror of resolveBuyPrice for the bid side; the array must again have exactly five
        // entries.
        if (context == null || sells == null || sells.length != 5) return "";

        String selectedPrice = context.getSharedPreferences(KEY_TRADE_SETTINGS, Context.MODE_PRIVATE)
                .getString(KEY_SELL_PRICE, "买一价");
        switch (selectedPrice) {
            case "买一价":
                // Index 0 is level one; a rejected level falls back to newPrice.
                return !TradeRule.isIllegalPrice(sells[0]) ? sells[0] : newPrice;
            case "买二价":
                return !TradeRule.isIllegalPrice(sells[1]) ? sells[1] : newPrice;
            case "买三价":
                return !TradeRule.isIllegalPrice(sells[2]) ? sells[2] : newPrice;
            case "买四价":
                return !TradeRule.isIllegalPrice(sells[3]) ? sells[3] : newPrice;
            case "买五价":
                return !TradeRule.isIllegalPrice(sells[4]) ? sells[4] : newPrice;
            case "最新价":
                // As on the buy side, newPrice is passed through unchecked.
                return newPrice;
            case "涨停价":
                return !TradeRule.isIllegalPrice(upperLimit) ? upperLimit : newPrice;
            case "跌停价":
                return !TradeRule.isIllegalPrice(lowerLimit) ? lowerLimit : newPrice;
            case "空":
                return "";
            default:
                return "";

        }
    }

    /**
     * 设置好的买入数量
     *
     * @param positionStr 计算数量所用的基数
     * @return ""，没设置空，否则有有效值
     */
    public static String getBuyQuantity(Context context, String positionStr) {

        // Null inputs give "" just like the "空" setting, meaning no quantity is filled in.
        if (context == null || positionStr == null) return "";

        String selectedCount = context.getSharedPreferences(KEY_TRADE_SETTINGS, Context.MODE_PRIVATE)
                .getString(KEY_BUY_COUNT, "空");

        // -1 covers both "空" and unrecognised labels; only codes 1 to 4 reach the calculation.
        int selectedCountId = countOptionToCode(selectedCount);
        if (selectedCountId == -1) {
            return "";
        } else {
            // Code 1 to 4 and the base string are handed to TradeUtils.calcBuyQuantity, which
            // produces the final text.
            return TradeUtils.calcBuyQuantity(positionStr, selectedCountId);
        }
    }

    /**
     * 设置好的卖出数量
     *
     * @param positionStr 计算数量所用的基数
     * @return ""，没设置空，否则有有效值
     */
    public static String getSellQuantity(Context context, String positionStr) {

        // Same flow as getBuyQuantity, but the code goes to TradeUtils.calcSellQuantity.
        if (context == null || positionStr == null) return "";

        String selectedCount = context.getSharedPreferences(KEY_TRADE_SETTINGS, Context.MODE_PRIVATE)
                .getString(KEY_SELL_COUNT, "空");

        int selectedCountId = countOptionToCode(selectedCount);
        if (selectedCountId == -1) {
            return "";
        } else {
            return TradeUtils.calcSellQuantity(positionStr, selectedCountId);
        }
    }

    /**
     * Unlike the other readers, this has no null check, so the context must be non-null; the
     * result is the raw code including -1.
     */
    public static int getBuyCountCode(Context context) {
        String selectedCount = context.getSharedPreferences(KEY_TRADE_SETTINGS, Context.MODE_PRIVATE)
                .getString(KEY_BUY_COUNT, "空");

        return countOptionToCode(selectedCount);
    }

    /**
     * Same precondition as getBuyCountCode: context must be non-null.
     */
    public static int getSellCountCode(Context context) {
        String selectedCount = context.getSharedPreferences(KEY_TRADE_SETTINGS, Context.MODE_PRIVATE)
                .getString(KEY_SELL_COUNT, "空");

        return countOptionToCode(selectedCount);
    }

    /**
     * Shared by the quantity and code methods so buy and sell labels map the same way; "1/3", for
     * instance, gives 3, the divisor of the fraction.
     */
    private static int countOptionToCode(String count) {
        int code;
        // -1 - 空, 1 - 全仓, 2 - 一半, 3 - 三分之一, 4 - 四分之一
        switch (count) {
            case "空":
                code = -1;
                break;
            case "全仓":
                code = 1;
                break;
            case "1/2":
                code = 2;
                break;
            case "1/3":
                code = 3;
                break;
            case "1/4":
                code = 4;
                break;
            // Unknown labels are treated as "空", so a stale stored label yields no preset quantity
            // instead of an error.
            default:
                code = -1;
        }
        return code;
    }

    /////////////////////////////////////////////////////////////////////////////////////////
    /**
     * 设置是否同时应用到闪电买卖，默认为 true
     */
    private static final String SETTINGS_APPLY_TO_THUNDER_BUY_SELL = "SETTINGS_APPLY_TO_THUNDER_BUY_SELL";

    /**
     * Defaults to true when never set; context must be non-null.
     */
    public static boolean isApplyToThunderBuySell(Context context){
        return context.getSharedPreferences(KEY_TRADE_SETTINGS, Context.MODE_PRIVATE)
                .getBoolean(SETTINGS_APPLY_TO_THUNDER_BUY_SELL, true);

    }

    /**
     * Context must be non-null; the flag is global, not per user.
     */
    public static void setApplyToThunderBuySell(Context context, boolean apply){
        context.getSharedPreferences(KEY_TRADE_SETTINGS, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(SETTINGS_APPLY_TO_THUNDER_BUY_SELL, apply)
                .apply();

    }
    /////////////////////////////////////////////////////////////////////////////////////////////


    /***隐私开关控制***/
    public static String maskPrivacyName(String accountName) {
        // Any exception in the masking is swallowed and the method falls through to return
        // accountName with only the literal "null" removal applied.
        try {
            if (!TextUtils.isEmpty(accountName)){
                // Removes every occurrence of the literal text "null", so a name built by
                // concatenating a null value loses that text.
                accountName = accountName.replaceAll("null","");
            }
            // Flag comes from the second preferences file under the current user's key, the same
            // key setPrivacyHiddenName writes.
            boolean isOpen = AppContextHolder.getContext().getSharedPreferences("eastmoney",
                    Context.MODE_PRIVATE).getBoolean(SP_KEY_PRIVACY_HIDDEN_NAME + TradeUtils.getUserId(), false);
            if (isOpen) {
                if (!TextUtils.isEmpty(accountName)) {
                    StringBuilder accountNameBuilder = new StringBuilder();
                    // Exactly one "-" splits into two parts and only the part before it is masked;
                    // no dash or several dashes mask the whole string.
                    String temp[] = accountName.split("-");
                    if (temp != null && temp.length == 2) {
                        // A two-character part keeps its first character and one star, for example
                        // "张三-1234" becomes "张*-1234"; any other length keeps one character and
                        // two stars, so "王小明" becomes "王**".
                        if (temp[0].trim().length() == 2) {
                            accountNameBuilder.append(temp[0].substring(0, 1)).append("*");
                        } else {
                            accountNameBuilder.append(temp[0].substring(0, 1)).append("**");
                        }
                        accountNameBuilder.append("-").append(temp[1]);
                    } else {
                        if (accountName.trim().length() == 2) {
                            accountNameBuilder.append(accountName.substring(0, 1)).append("*");
                        } else {
                            accountNameBuilder.append(accountName.substring(0, 1)).append("**");
                        }
                    }
                    // Reached only when the flag is on and the name is non-empty.
                    return accountNameBuilder.toString();
                }
            }
        } catch (Exception e) {
        }
        // Returned when masking is off, the name is empty, or an exception occurred.
        return accountName;
    }

    /**
     * nativePositionSwitch 开关为 1 且 app_native_trade_position_switch 开启
     * @return
     */
    public static boolean isPositionSwitchEnabled() {
        // Both the global config value must equal 1 and the named switch must be on; either one
        // alone is not enough.
        return TradeGlobalConfigManager.nativePositionSwitch == 1 && StringUtils2.isSwitchOn("app_native_trade_position_switch");
    }

    /**
     * positionAssetsSwitch 开关是否为 1
     * @return
     */
    public static boolean isPositionAssetsSwitchEnabled() {
        // Reads the config field directly each call, so it reflects the latest value held by
        // TradeGlobalConfigManager.
        return TradeGlobalConfigManager.positionAssetsSwitch == 1;
    }

    /**
     * newTradeSwitch 开关是否为 1
     * @return
     */
    public static boolean isNewTradeSwitchEnabled() {
        return TradeGlobalConfigManager.newTradeSwitch == 1;
    }

    /**
     * 全局开关A: 新版交易开关(newTradeSwitch)
     */
    public static boolean isGlobalSwitchAEnabled() {
        // Delegates entirely to isNewTradeSwitchEnabled, so both always give the same answer.
        return isNewTradeSwitchEnabled();
    }

    /**
     * Used as a prefix; the user id is appended for each account.
     */
    private static final String SP_KEY_PRIVACY_HIDDEN_NAME = "SP_KEY_PRIVACY_HIDDEN_NAME";

    /**
     * Writes to the second preferences file for the current user, matching what maskPrivacyName
     * and isPrivacyHiddenNameCurrent read.
     */
    public static void setPrivacyHiddenName(boolean enabled) {
        AppContextHolder.getContext().getSharedPreferences("eastmoney",
                Context.MODE_PRIVATE).edit().putBoolean(SP_KEY_PRIVACY_HIDDEN_NAME + TradeUtils.getUserId(), enabled).apply();
    }

    /**
     * Defaults to false, so names are shown unmasked until the flag is set.
     */
    public static boolean isPrivacyHiddenName(String uid) {
        return AppContextHolder.getContext().getSharedPreferences("eastmoney",
                Context.MODE_PRIVATE).getBoolean(SP_KEY_PRIVACY_HIDDEN_NAME+uid,false);
    }

    /**
     * 是否隐藏名称
     * @return
     */
    public static boolean isPrivacyHiddenNameCurrent() {
        return isPrivacyHiddenName(TradeUtils.getUserId());
    }

    /**
     * Prefix for a per-user boolean in the second preferences file.
     */
    private static final String SP_KEY_TRADE_SETTING = "SP_KEY_TRADE_SETTING";


    /**
     * Defaults to true when the current user has no stored value.
     */
    public static boolean isTradeSettingEnabled() {
        return AppContextHolder.getContext().getSharedPreferences("eastmoney",
                Context.MODE_PRIVATE).getBoolean(SP_KEY_TRADE_SETTING + TradeUtils.getUserId(), true);
    }

    /**
     * Stored for the current user only; other accounts keep their own value.
     */
    public static void setTradeSettingEnabled(boolean enabled) {
        AppContextHolder.getContext().getSharedPreferences("eastmoney",
                Context.MODE_PRIVATE).edit().putBoolean(SP_KEY_TRADE_SETTING + TradeUtils.getUserId(), enabled).apply();
    }


    /** Same as {@link #getStiboardEntrustType()}. */
    public static String getStiBoardEntrustType() {
        // Alias with different capitalisation; returns the same value as getStiboardEntrustType.
        return getStiboardEntrustType();
    }

    /** 上海市场默认委托方式的名称, 同 {@link #getShEntrustType()} */
    public static String getShEntrustLabel() {
        // Alias getters below only delegate, so changing a market's key or default in the base
        // getter changes both names.
        return getShEntrustType();
    }

    /** 深圳市场默认委托方式的名称, 同 {@link #getSzEntrustType()} */
    public static String getSzEntrustLabel() {
        return getSzEntrustType();
    }

    /** 科创板默认委托方式的名称, 同 {@link #getStiboardEntrustType()} */
    public static String getStibEntrustLabel() {
        return getStiboardEntrustType();
    }

    /** 默认委托方式的名称, 同 {@link #getEntrustType()} */
    public static String getDefaultEntrustLabel() {
        // Same stored label and default as getEntrustType.
        return getEntrustType();
    }
}
