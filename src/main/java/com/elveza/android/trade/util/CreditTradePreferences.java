/*
 * Keeps the credit-trade quick-order settings in one private SharedPreferences file and turns the
 * stored labels into numbers, quote prices and quantities. Each setting value is a label string,
 * mostly taken from the public arrays. Labels are written through saveSetting or resetDefaults,
 * and the getters return them with a fixed default. The lookup methods switch on the exact label
 * text, so a label must stay identical in its array, its default and its case. Buy-side lookups
 * read buy_price and buy_count, and sell-side lookups read sell_price and sell_count. A boolean
 * flag and a per-user trade style share the same file.
 */
package com.elveza.android.trade.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.elveza.android.trade.chart.FiveBSView;
import com.elveza.android.util.AppContextHolder;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.service.trade.common.TradeRule;

public class CreditTradePreferences {
    /**
     * Key of the boolean flag read by isApplyToThunderBuySell and written by
     * setApplyToThunderBuySell, in the same file as the string settings.
     */
    public static final String SETTINGS_APPLY_TO_THUNDER_BUY_SELL = "SETTINGS_APPLY_TO_THUNDER_BUY_SELL";
    /**
     * Fallback that getTradeStyle returns when the user has no saved style. It is not final, so it
     * can be reassigned at runtime.
     */
    public static String defaultTradeStyle = "\u7ecf\u5178\u7248";

    /**
     * True only when the global config flag equals exactly 1; every other value means off.
     */
    public static boolean isNewCreditTradeSwitchOn() {
        return TradeGlobalConfigManager.newCreditTradeSwitch == 1;
    }

    /**
     * Choices for buy_price. getSalePrice and resolveSalePrice map the first five entries to quote
     * positions 1 to 5, the sixth to the latest price and the seventh to no price (-2 or "").
     */
    public static final String[] sellPriceLabels = {"\u5356\u4e00\u4ef7", "\u5356\u4e8c\u4ef7", "\u5356\u4e09\u4ef7", "\u5356\u56db\u4ef7", "\u5356\u4e94\u4ef7", "\u6700\u65b0\u4ef7", "\u7a7a"};
    /**
     * The first entry is the unset choice, which the quantity methods turn into -1. The next four
     * map to divisors 1, 2, 3 and 4 in order.
     */
    public static final String[] sellCountOptions = {"\u7a7a", "\u5168\u4ed3", "1/2", "1/3", "1/4"};
    /**
     * Choices for sell_price, read by getBuyQuote and resolveBuyPrice in the same order as
     * sellPriceLabels but using the buy1 to buy5 positions.
     */
    public static final String[] buyPriceLabels = {"\u4e70\u4e00\u4ef7", "\u4e70\u4e8c\u4ef7", "\u4e70\u4e09\u4ef7", "\u4e70\u56db\u4ef7", "\u4e70\u4e94\u4ef7", "\u6700\u65b0\u4ef7", "\u7a7a"};
    /**
     * Same mapping as sellCountOptions, applied to buy_count.
     */
    public static final String[] buyCountOptions = {"\u7a7a", "\u5168\u4ed3", "1/2", "1/3", "1/4"};
    /**
     * getAmountIncrement maps these in order to 100, 500, 1000, 5000 and 10000.
     */
    public static final String[] amountIncOptions = {"\u6bcf\u6b21100\u80a1", "\u6bcf\u6b21500\u80a1", "\u6bcf\u6b211000\u80a1", "\u6bcf\u6b215000\u80a1", "\u6bcf\u6b2110000\u80a1"};
    /**
     * getStockPriceIncrement maps these in order to 0.01, 0.1 and 1.0.
     */
    public static final String[] stockPriceIncOptions = {"\u6bcf\u6b210.01\u5143", "\u6bcf\u6b210.1\u5143", "\u6bcf\u6b211\u5143"};
    /**
     * getFundPriceIncrement maps these in order to 0.001, 0.01, 0.1 and 1.0.
     */
    public static final String[] fundPriceIncOptions = {"\u6bcf\u6b210.001\u5143", "\u6bcf\u6b210.01\u5143", "\u6bcf\u6b210.1\u5143", "\u6bcf\u6b211\u5143"};
    /**
     * These names must match the literal keys that resetDefaults writes directly.
     */
    private static final String KEY_AMOUNT_INC = "amount_inc";
    private static final String KEY_STOCK_PRICE_INC = "stock_price_inc";
    private static final String KEY_FUND_PRICE_INC = "fund_price_inc";
    /**
     * Prefix only: the stored key has a per-user id appended, as in setTradeStyle.
     */
    private static final String KEY_TRADE_STYLE = "trade_style_k";

    /**
     * Writes a string under any key. A null context, key or value makes it a silent no-op. apply()
     * updates memory at once and writes to disk in the background.
     */
    public static void saveSetting(Context context, String key, String value) {
        if (context == null || key == null || value == null) {
            return;
        }
        context.getSharedPreferences("eastmoney_credit_trade_settings", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * Writes the same values the getters fall back to, so after a reset the settings read back as
     * on a first run. The isApplyToThunderBuySell flag and the trade style are not touched.
     */
    public static void resetDefaults(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor edit = context.getSharedPreferences("eastmoney_credit_trade_settings", Context.MODE_PRIVATE).edit();
        // buy_price holds an entry of sellPriceLabels and sell_price holds one of buyPriceLabels,
        // which is why each side's default comes from the other array.
        edit.putString("buy_price", "\u5356\u4e00\u4ef7");
        edit.putString("buy_count", "\u7a7a");
        edit.putString("sell_price", "\u4e70\u4e00\u4ef7");
        edit.putString("sell_count", "\u7a7a");
        edit.putString("amount_inc", "\u6bcf\u6b21100\u80a1");
        edit.putString("stock_price_inc", "\u6bcf\u6b210.01\u5143");
        edit.putString("fund_price_inc", "\u6bcf\u6b210.001\u5143");
        edit.apply();
    }

    /**
     * Each getter returns the same default for a null context as for a missing key, so a missing
     * context and a fresh install behave the same.
     */
    public static String getBuyPrice(Context context) {
        if (context == null) {
            return "\u5356\u4e00\u4ef7";
        }
        return context.getSharedPreferences("eastmoney_credit_trade_settings", Context.MODE_PRIVATE).getString("buy_price", "\u5356\u4e00\u4ef7");
    }

    public static String getBuyCount(Context context) {
        if (context == null) {
            return "\u7a7a";
        }
        return context.getSharedPreferences("eastmoney_credit_trade_settings", Context.MODE_PRIVATE).getString("buy_count", "\u7a7a");
    }

    public static String getSellPrice(Context context) {
        if (context == null) {
            return "\u4e70\u4e00\u4ef7";
        }
        return context.getSharedPreferences("eastmoney_credit_trade_settings", Context.MODE_PRIVATE).getString("sell_price", "\u4e70\u4e00\u4ef7");
    }

    public static String getSellCount(Context context) {
        if (context == null) {
            return "\u7a7a";
        }
        return context.getSharedPreferences("eastmoney_credit_trade_settings", Context.MODE_PRIVATE).getString("sell_count", "\u7a7a");
    }

    public static String getAmountInc(Context context) {
        if (context == null) {
            return "\u6bcf\u6b21100\u80a1";
        }
        return context.getSharedPreferences("eastmoney_credit_trade_settings", Context.MODE_PRIVATE).getString(KEY_AMOUNT_INC, "\u6bcf\u6b21100\u80a1");
    }

    public static String getStockPriceInc(Context context) {
        if (context == null) {
            return "\u6bcf\u6b210.01\u5143";
        }
        return context.getSharedPreferences("eastmoney_credit_trade_settings", Context.MODE_PRIVATE).getString(KEY_STOCK_PRICE_INC, "\u6bcf\u6b210.01\u5143");
    }

    public static String getFundPriceInc(Context context) {
        if (context == null) {
            return "\u6bcf\u6b210.001\u5143";
        }
        return context.getSharedPreferences("eastmoney_credit_trade_settings", Context.MODE_PRIVATE).getString(KEY_FUND_PRICE_INC, "\u6bcf\u6b210.001\u5143");
    }

    /**
     * A null context, a missing key and an unrecognised label all give 100. For example, the
     * fourth entry of amountIncOptions gives 5000.
     */
    public static int getAmountIncrement(Context context) {
        if (context == null) {
            return 100;
        }
        String incValue = getAmountInc(context);
        switch (incValue) {
            case "\u6bcf\u6b21100\u80a1":
                return 100;
            case "\u6bcf\u6b21500\u80a1":
                return 500;
            case "\u6bcf\u6b211000\u80a1":
                return 1000;
            case "\u6bcf\u6b215000\u80a1":
                return 5000;
            case "\u6bcf\u6b2110000\u80a1":
                return 10000;
            default:
                return 100;
        }
    }

    /**
     * CreditProductUtil uses this for scale 2. Unknown labels fall back to 0.01.
     */
    public static double getStockPriceIncrement(Context context) {
        if (context == null) {
            return 0.01d;
        }
        String incValue = getStockPriceInc(context);
        switch (incValue) {
            case "\u6bcf\u6b210.01\u5143":
                return 0.01d;
            case "\u6bcf\u6b210.1\u5143":
                return 0.1d;
            case "\u6bcf\u6b211\u5143":
                return 1.0d;
            default:
                return 0.01d;
        }
    }

    /**
     * CreditProductUtil uses this for every scale other than 2. Unknown labels fall back to 0.001.
     */
    public static double getFundPriceIncrement(Context context) {
        if (context == null) {
            return 0.001d;
        }
        String incValue = getFundPriceInc(context);
        switch (incValue) {
            case "\u6bcf\u6b210.001\u5143":
                return 0.001d;
            case "\u6bcf\u6b210.01\u5143":
                return 0.01d;
            case "\u6bcf\u6b210.1\u5143":
                return 0.1d;
            case "\u6bcf\u6b211\u5143":
                return 1.0d;
            default:
                return 0.001d;
        }
    }

    /**
     * Returns a raw long from the quote view: sale1 to sale5 or getNewPrice. It returns -1 for a
     * null argument or an unknown label, and -2 for the seventh sellPriceLabels entry.
     */
    public static long getSalePrice(Context context, FiveBSView fiveBSViewUI) {
        if (context == null || fiveBSViewUI == null) {
            return -1L;
        }
        String priceType = getBuyPrice(context);
        switch (priceType) {
            case "\u5356\u4e00\u4ef7":
                return fiveBSViewUI.getFivePriceData().sale1;
            case "\u5356\u4e8c\u4ef7":
                return fiveBSViewUI.getFivePriceData().sale2;
            case "\u5356\u4e09\u4ef7":
                return fiveBSViewUI.getFivePriceData().sale3;
            case "\u5356\u56db\u4ef7":
                return fiveBSViewUI.getFivePriceData().sale4;
            case "\u5356\u4e94\u4ef7":
                return fiveBSViewUI.getFivePriceData().sale5;
            case "\u6700\u65b0\u4ef7":
                return fiveBSViewUI.getNewPrice();
            case "\u7a7a":
                return -2L;
            default:
                return -1L;
        }
    }

    /**
     * priceList must hold exactly five prices, indexed like the first five sellPriceLabels. A
     * chosen price that TradeRule.isIllegalPrice rejects is replaced by lastPrice; e.g. under the
     * second label, a rejected priceList[1] yields lastPrice. Two labels outside sellPriceLabels
     * pick downLimit or upLimit, with the same fallback to lastPrice.
     */
    public static String resolveSalePrice(Context context, String[] priceList, String lastPrice, String upLimit, String downLimit) {
        if (context == null || priceList == null || priceList.length != 5) {
            return "";
        }
        String priceType = getBuyPrice(context);
        switch (priceType) {
            case "\u5356\u4e00\u4ef7":
                return !TradeRule.isIllegalPrice(priceList[0]) ? priceList[0] : lastPrice;
            case "\u5356\u4e8c\u4ef7":
                return !TradeRule.isIllegalPrice(priceList[1]) ? priceList[1] : lastPrice;
            case "\u5356\u4e09\u4ef7":
                return !TradeRule.isIllegalPrice(priceList[2]) ? priceList[2] : lastPrice;
            case "\u5356\u56db\u4ef7":
                return !TradeRule.isIllegalPrice(priceList[3]) ? priceList[3] : lastPrice;
            case "\u5356\u4e94\u4ef7":
                return !TradeRule.isIllegalPrice(priceList[4]) ? priceList[4] : lastPrice;
            case "\u6700\u65b0\u4ef7":
                return lastPrice;
            case "\u8dcc\u505c\u4ef7":
                return !TradeRule.isIllegalPrice(downLimit) ? downLimit : lastPrice;
            // The no-price choice and unknown labels both give "" rather than lastPrice.
            case "\u7a7a":
                return "";
            case "\u6da8\u505c\u4ef7":
                return !TradeRule.isIllegalPrice(upLimit) ? upLimit : lastPrice;
            default:
                return "";
        }
    }

    /**
     * Mirror of getSalePrice that reads sell_price and the buy1 to buy5 quote fields, with the
     * same -1 and -2 sentinels.
     */
    public static long getBuyQuote(Context context, FiveBSView fiveBSViewUI) {
        if (context == null || fiveBSViewUI == null) {
            return -1L;
        }
        String priceType = getSellPrice(context);
        switch (priceType) {
            case "\u4e70\u4e00\u4ef7":
                return fiveBSViewUI.getFivePriceData().buy1;
            case "\u4e70\u4e8c\u4ef7":
                return fiveBSViewUI.getFivePriceData().buy2;
            case "\u4e70\u4e09\u4ef7":
                return fiveBSViewUI.getFivePriceData().buy3;
            case "\u4e70\u56db\u4ef7":
                return fiveBSViewUI.getFivePriceData().buy4;
            case "\u4e70\u4e94\u4ef7":
                return fiveBSViewUI.getFivePriceData().buy5;
            case "\u6700\u65b0\u4ef7":
                return fiveBSViewUI.getNewPrice();
            case "\u7a7a":
                return -2L;
            default:
                return -1L;
        }
    }

    /**
     * Same lookup and lastPrice fallbacks as resolveSalePrice, but driven by sell_price and
     * buyPriceLabels.
     */
    public static String resolveBuyPrice(Context context, String[] priceList, String lastPrice, String upLimit, String downLimit) {
        if (context == null || priceList == null || priceList.length != 5) {
            return "";
        }
        String priceType = getSellPrice(context);
        switch (priceType) {
            case "\u4e70\u4e00\u4ef7":
                return !TradeRule.isIllegalPrice(priceList[0]) ? priceList[0] : lastPrice;
            case "\u4e70\u4e8c\u4ef7":
                return !TradeRule.isIllegalPrice(priceList[1]) ? priceList[1] : lastPrice;
            case "\u4e70\u4e09\u4ef7":
                return !TradeRule.isIllegalPrice(priceList[2]) ? priceList[2] : lastPrice;
            case "\u4e70\u56db\u4ef7":
                return !TradeRule.isIllegalPrice(priceList[3]) ? priceList[3] : lastPrice;
            case "\u4e70\u4e94\u4ef7":
                return !TradeRule.isIllegalPrice(priceList[4]) ? priceList[4] : lastPrice;
            case "\u6700\u65b0\u4ef7":
                return lastPrice;
            case "\u8dcc\u505c\u4ef7":
                return !TradeRule.isIllegalPrice(downLimit) ? downLimit : lastPrice;
            case "\u7a7a":
                return "";
            case "\u6da8\u505c\u4ef7":
                return !TradeRule.isIllegalPrice(upLimit) ? upLimit : lastPrice;
            default:
                return "";
        }
    }

    /**
     * The divisor is handed to TradeUtils.roundDownLot: 1 for the full-position option, 2, 3 or 4
     * for "1/2", "1/3", "1/4". For example, "1/3" yields 3. A null balance is passed through
     * unchecked.
     */
    public static String formatBuyQuantity(Context context, String price, String balance) {
        if (context == null || price == null) {
            return "";
        }
        String countValue = getBuyCount(context);
        // An unset ("empty") or unknown option leaves the divisor at -1
        int count = -1;
        switch (countValue) {
            case "\u5168\u4ed3":
                count = 1;
                break;
            case "1/2":
                count = 2;
                break;
            case "1/3":
                count = 3;
                break;
            case "1/4":
                count = 4;
                break;
        }
        if (count == -1) {
            return "";
        }
        return TradeUtils.roundDownLot(price, count, balance);
    }

    /**
     * Unlike the buy side, balance is checked for null and no price is needed. The divisor from
     * sell_count goes to TradeUtils.calcSellQuantity.
     */
    public static String formatSellQuantity(Context context, String balance) {
        if (context == null || balance == null) {
            return "";
        }
        String countValue = getSellCount(context);
        // An unset ("empty") or unknown option leaves the divisor at -1
        int count = -1;
        switch (countValue) {
            case "\u5168\u4ed3":
                count = 1;
                break;
            case "1/2":
                count = 2;
                break;
            case "1/3":
                count = 3;
                break;
            case "1/4":
                count = 4;
                break;
        }
        if (count == -1) {
            return "";
        }
        return TradeUtils.calcSellQuantity(balance, count);
    }

    /**
     * Reads buy_count directly, with the same mapping as formatBuyQuantity, and returns -1 for
     * unset or unknown labels. There is no guard, so context must be non-null.
     */
    public static int getBuyCountValue(Context context) {
        String countValue = context.getSharedPreferences("eastmoney_credit_trade_settings", Context.MODE_PRIVATE).getString("buy_count", "\u7a7a");
        switch (countValue) {
            case "\u5168\u4ed3":
                return 1;
            case "1/2":
                return 2;
            case "1/3":
                return 3;
            case "1/4":
                return 4;
            default:
                return -1;
        }
    }

    /**
     * Sell-side twin of getBuyCountValue, reading sell_count, with the same non-null context
     * requirement.
     */
    public static int getSellCountValue(Context context) {
        String countValue = context.getSharedPreferences("eastmoney_credit_trade_settings", Context.MODE_PRIVATE).getString("sell_count", "\u7a7a");
        switch (countValue) {
            case "\u5168\u4ed3":
                return 1;
            case "1/2":
                return 2;
            case "1/3":
                return 3;
            case "1/4":
                return 4;
            default:
                return -1;
        }
    }

    /**
     * Defaults to true when the flag has never been written. context must be non-null.
     */
    public static boolean isApplyToThunderBuySell(Context context) {
        return context.getSharedPreferences("eastmoney_credit_trade_settings", Context.MODE_PRIVATE).getBoolean(SETTINGS_APPLY_TO_THUNDER_BUY_SELL, true);
    }

    public static void setApplyToThunderBuySell(Context context, boolean value) {
        context.getSharedPreferences("eastmoney_credit_trade_settings", Context.MODE_PRIVATE).edit().putBoolean(SETTINGS_APPLY_TO_THUNDER_BUY_SELL, value).apply();
    }

    /**
     * The key is the style prefix plus TradeUtils.getEncryptedUserId(), so each user keeps a
     * separate style. The application context comes from AppContextHolder rather than from a
     * parameter.
     */
    public static void setTradeStyle(String style) {
        AppContextHolder.getContext().getSharedPreferences("eastmoney_credit_trade_settings", Context.MODE_PRIVATE).edit().putString(KEY_TRADE_STYLE + TradeUtils.getEncryptedUserId(), style).apply();
    }

    /**
     * key is the suffix appended to the prefix; getCurrentTradeStyle passes the encrypted user id.
     * A missing entry returns defaultTradeStyle.
     */
    public static String getTradeStyle(String key) {
        return AppContextHolder.getContext().getSharedPreferences("eastmoney_credit_trade_settings", Context.MODE_PRIVATE).getString(KEY_TRADE_STYLE + key, defaultTradeStyle);
    }

    /**
     * Reads the entry that setTradeStyle writes for the same user id.
     */
    public static String getCurrentTradeStyle() {
        return getTradeStyle(TradeUtils.getEncryptedUserId());
    }
}
