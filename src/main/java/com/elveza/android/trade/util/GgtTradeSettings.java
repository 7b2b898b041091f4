/*
 * Persists quick-trade presets in one private SharedPreferences file: which order-book level to
 * price buys and sells at, which position fraction to fill in, the per-customer default market,
 * and a trade date with a scroll-tip flag. Values are stored as the display labels from the arrays
 * below. The price and count readers turn those labels back into order-book prices or indexes
 * through string switches, so a stored label must match a case in those switches exactly. The
 * default-market key is suffixed with TradeUtils.getEncryptedUserId(), so putSetting,
 * resetSettings and getMrtd must all build that key the same way.
 */
package com.elveza.android.trade.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.elveza.android.trade.chart.FiveBSView;
import com.elveza.service.trade.common.TradeRule;

public class GgtTradeSettings {

    /**
     * 卖价：卖一价等
     */
    public static final String[] salePriceLabels = {"卖一价", "卖二价", "卖三价", "卖四价", "卖五价", "最新价","空"};

    /**
     * 卖量
     */
    public static final String[] saleCountLabels = {"空", "全仓", "1/2", "1/3", "1/4"};

    /**
     * 买价：买一价等
     */
    public static final String[] buyPriceLabels = {"买一价", "买二价", "买三价", "买四价", "买五价", "最新价","空"};

    /**
     * 买量
     */
    public static final String[] buyCountLabels = {"空", "全仓", "1/2", "1/3", "1/4"};

    /**
     * The two market choices; index 0 is also the default.
     */
    public static final String[] ggtMarkets = {"沪港通", "深港通"};
    public static final String defaultMarket = ggtMarkets[0];//默认值

    /**
     * 保存字符串设置，yx_mrtd 按客户号分别保存
     */
    public static void putSetting(Context context, String key, String value) {
        if (context == null || key == null || value == null) {
            return;
        }
        SharedPreferences settings = context.getSharedPreferences("eastmoney_ggt_trade_settings",
                Activity.MODE_PRIVATE);
        // 默认市场与客户号关联
        if (TextUtils.equals("yx_mrtd",key)) {

            // The customer suffix keeps one default market per account on a shared device; getMrtd
            // reads the same composite key.
            settings.edit().putString(key + TradeUtils.getEncryptedUserId(), value).apply();
            return;
        }

        // apply() updates the in-memory copy at once and writes to disk in the background, so a
        // getter called right after already sees the new value.
        settings.edit().putString(key, value).apply();
    }

    /**
     * Restores the defaults: the buy price goes to the first sell level, the sell price to the
     * first buy level, both counts to the blank "空" entry, and the current customer's market to
     * defaultMarket. Other keys, such as the trade date and scroll-tip flag, are left unchanged.
     */
    public static void resetSettings(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor edit = context.getSharedPreferences("eastmoney_ggt_trade_settings", Activity.MODE_PRIVATE).edit();
        // Buying is priced from the sell side of the book, so the buy key takes a salePriceLabels
        // entry, and the sell key below takes a buyPriceLabels entry.
        edit.putString("buy_price", salePriceLabels[0]);
        edit.putString("buy_count", saleCountLabels[0]);
        edit.putString("sell_price", buyPriceLabels[0]);
        edit.putString("sell_count", buyCountLabels[0]);
        edit.putString("yx_mrtd" + TradeUtils.getEncryptedUserId(), defaultMarket);

        edit.apply();
    }

    /**
     * 获取卖价(买入)价格
     */
    public static String getBuyPrice(Context context) {
        // Without a context the getter returns the same default it uses for an unset key.
        if (context == null) {
            return salePriceLabels[0];
        }
        SharedPreferences settings = context.getSharedPreferences("eastmoney_ggt_trade_settings", Activity.MODE_PRIVATE);
        return settings.getString("buy_price", salePriceLabels[0]);
    }
    /**
     * 获取买量（买入）
     */
    public static String getBuyCount(Context context) {
        if (context == null) {
            return saleCountLabels[0];
        }
        SharedPreferences settings = context.getSharedPreferences("eastmoney_ggt_trade_settings", Activity.MODE_PRIVATE);
        return settings.getString("buy_count", saleCountLabels[0]);
    }

    /**
     * 获取买价（卖出）
     */
    public static String getSellPrice(Context context) {
        if (context == null) {
            return buyPriceLabels[0];
        }
        SharedPreferences settings = context.getSharedPreferences("eastmoney_ggt_trade_settings", Activity.MODE_PRIVATE);
        return settings.getString("sell_price", buyPriceLabels[0]);
    }

    /**
     * 获取卖量
     */
    public static String getSellCount(Context context) {
        if (context == null) {
            return buyCountLabels[0];
        }
        SharedPreferences settings = context.getSharedPreferences("eastmoney_ggt_trade_settings", Activity.MODE_PRIVATE);
        return settings.getString("sell_count", buyCountLabels[0]);
    }

    /**
     * 根据客户号，获得客户默认的沪深港通
     */
    public static String getMrtd(Context context, String encryptedUserId) {
        if (context == null) {
            return defaultMarket;
        }
        SharedPreferences settings = context.getSharedPreferences("eastmoney_ggt_trade_settings", Activity.MODE_PRIVATE);
        // The key is "yx_mrtd" with the id appended, matching what putSetting writes for that id.
        return settings.getString("yx_mrtd" + encryptedUserId, defaultMarket);
    }

    /**
     * 获取当前客户号的默认沪深港通
     */
    public static String getCurrentMrtd(Context context) {
        // Uses the id of the customer currently in TradeUtils, so the result changes when the
        // account changes.
        return getMrtd(context, TradeUtils.getEncryptedUserId());
    }

    /**
     * 获取用于买入的价格
     */
    public static long getSalePriceValue(Context context, FiveBSView fiveBSView) {
        // Maps the stored buy-price label to an index from 0 to 6, then to a field of fiveBSView:
        // 0 to 4 pick sale1 to sale5, 5 the latest price, and 6 (the blank "空" label) returns -2.
        // Any other label, or a null argument, returns -1. Example: a stored "卖三价" gives index 2
        // and returns sale3.
        if (context == null || fiveBSView == null) {
            return -1;
        }
        SharedPreferences settings = context.getSharedPreferences("eastmoney_ggt_trade_settings", Activity.MODE_PRIVATE);
        String price = settings.getString("buy_price", salePriceLabels[0]);
        // Stays -1 when the stored label matches no case, which leads to the default branch below.
        int index = -1;
        switch (price) {
            case "卖一价":
                index = 0;
                break;
            case "卖二价":
                index = 1;
                break;
            case "卖三价":
                index = 2;
                break;
            case "卖四价":
                index = 3;
                break;
            case "卖五价":
                index = 4;
                break;
            case "最新价":
                index = 5;
                break;
            case "空":
                index = 6;
                break;
        }
        // Two sentinels: -2 means the user chose no preset price, and -1 means no price could be
        // resolved.
        switch (index) {
            case 0:
                return fiveBSView.getFivePriceData().sale1;
            case 1:
                return fiveBSView.getFivePriceData().sale2;
            case 2:
                return fiveBSView.getFivePriceData().sale3;
            case 3:
                return fiveBSView.getFivePriceData().sale4;
            case 4:
                return fiveBSView.getFivePriceData().sale5;
            case 5:
                return fiveBSView.getNewPrice();
            case 6:
                return -2;
            default:
                return -1;
        }
    }

    /**
     * 获取用于买入的价格
     */
    public static String getSalePriceOrDefault(Context context, String[] prices, String newPrice) {
        // The array must hold exactly five prices, one per sell level in order; anything else
        // returns "".
        if (context == null || prices == null || prices.length != 5) {
            return "";
        }
        SharedPreferences settings = context.getSharedPreferences("eastmoney_ggt_trade_settings", Activity.MODE_PRIVATE);
        String price = settings.getString("buy_price", salePriceLabels[0]);
        switch (price) {
            case "卖一价":
                // If TradeRule.isIllegalPrice rejects the chosen level's price, newPrice is
                // returned instead. The same fallback applies to levels two to five below.
                return TradeRule.isIllegalPrice(prices[0]) ? newPrice : prices[0];
            case "卖二价":
                return TradeRule.isIllegalPrice(prices[1]) ? newPrice : prices[1];
            case "卖三价":
                return TradeRule.isIllegalPrice(prices[2]) ? newPrice : prices[2];
            case "卖四价":
                return TradeRule.isIllegalPrice(prices[3]) ? newPrice : prices[3];
            case "卖五价":
                return TradeRule.isIllegalPrice(prices[4]) ? newPrice : prices[4];
            case "最新价":
                return newPrice;
            case "空":
                return "";
            default:
                return "";
        }
    }

    /**
     * 获取用于卖出的价格
     */
    public static long getBuyPriceValue(Context context, FiveBSView fiveBSView) {
        // Mirror of getSalePriceValue for selling: reads "sell_price" and picks buy1 to buy5, the
        // latest price, -2 for "空", or -1 otherwise.
        if (context == null || fiveBSView == null) {
            return -1;
        }
        SharedPreferences settings = context.getSharedPreferences("eastmoney_ggt_trade_settings", Activity.MODE_PRIVATE);
        String price = settings.getString("sell_price", buyPriceLabels[0]);
        int index = -1;
        switch (price) {
            case "买一价":
                index = 0;
                break;
            case "买二价":
                index = 1;
                break;
            case "买三价":
                index = 2;
                break;
            case "买四价":
                index = 3;
                break;
            case "买五价":
                index = 4;
                break;
            case "最新价":
                index = 5;
                break;
            case "空":
                index = 6;
                break;
        }
        switch (index) {
            case 0:
                return fiveBSView.getFivePriceData().buy1;
            case 1:
                return fiveBSView.getFivePriceData().buy2;
            case 2:
                return fiveBSView.getFivePriceData().buy3;
            case 3:
                return fiveBSView.getFivePriceData().buy4;
            case 4:
                return fiveBSView.getFivePriceData().buy5;
            case 5:
                return fiveBSView.getNewPrice();
            case 6:
                return -2;
            default:
                return -1;
        }
    }

    /**
     * 获取用于卖出的价格
     */
    public static String getBuyPriceOrDefault(Context context, String[] prices, String newPrice) {
        // Same five-element rule, but the array holds the buy levels in order, with the same
        // newPrice fallback.
        if (context == null || prices == null || prices.length != 5) {
            return "";
        }
        SharedPreferences settings = context.getSharedPreferences("eastmoney_ggt_trade_settings", Activity.MODE_PRIVATE);
        String price = settings.getString("sell_price", buyPriceLabels[0]);
        switch (price) {
            case "买一价":
                return TradeRule.isIllegalPrice(prices[0]) ? newPrice : prices[0];
            case "买二价":
                return TradeRule.isIllegalPrice(prices[1]) ? newPrice : prices[1];
            case "买三价":
                return TradeRule.isIllegalPrice(prices[2]) ? newPrice : prices[2];
            case "买四价":
                return TradeRule.isIllegalPrice(prices[3]) ? newPrice : prices[3];
            case "买五价":
                return TradeRule.isIllegalPrice(prices[4]) ? newPrice : prices[4];
            case "最新价":
                return newPrice;
            case "空":
                return "";
            default:
                return "";
        }
    }

    /**
     * Unlike the getters above, there is no null guard, so context must be non-null. Returns 1 for
     * "全仓", 2 to 4 for the fractions, and -1 for the blank or an unknown label. Example: a stored
     * "1/3" gives 3.
     */
    public static int getBuyCountIndex(Context context) {
        SharedPreferences settings = context.getSharedPreferences("eastmoney_ggt_trade_settings", Activity.MODE_PRIVATE);
        return countToIndex(settings.getString("buy_count", saleCountLabels[0]));
    }

    public static int getSellCountIndex(Context context) {
        SharedPreferences settings = context.getSharedPreferences("eastmoney_ggt_trade_settings", Activity.MODE_PRIVATE);
        return countToIndex(settings.getString("sell_count", buyCountLabels[0]));
    }

    /**
     * The result equals the label's position in saleCountLabels or buyCountLabels, except that "空"
     * at position 0 maps to -1, as does any unlisted label. s must be non-null, since switching on
     * a null String throws a NullPointerException.
     */
    private static int countToIndex(String s) {
        switch (s) {
            case "全仓":
                return 1;
            case "1/2":
                return 2;
            case "1/3":
                return 3;
            case "1/4":
                return 4;
            case "空":
                return -1;
        }
        return -1;
    }

    /**
     * Defaults to true when never set; context must be non-null.
     */
    public static boolean isApplyToThunderBuySell(Context context) {
        return context.getSharedPreferences("eastmoney_ggt_trade_settings", Activity.MODE_PRIVATE)
            .getBoolean("SETTINGS_APPLY_TO_THUNDER_BUY_SELL", true);
    }

    /**
     * 获取交易日期
     */
    public static String getTradeDate(Context context) {
        // Returns the same fixed default string both without a context and when nothing has been
        // saved yet.
        if (context == null) {
            return "19700101";
        }
        SharedPreferences settings = context.getSharedPreferences("eastmoney_ggt_trade_settings", Activity.MODE_PRIVATE);
        return settings.getString("ggt_trade_date", "19700101");
    }

    /**
     * 是否显示底部滑动提示
     */
    public static boolean isScrollTipsShown(Context context) {
        // False both without a context and when the flag was never saved.
        if (context == null) {
            return false;
        }
        SharedPreferences settings = context.getSharedPreferences("eastmoney_ggt_trade_settings", Activity.MODE_PRIVATE);
        return settings.getBoolean("ggt_show_show_scroll_tips", false);
    }

    /**
     * Writes the date and the scroll-tip flag in one edit so they change together; getTradeDate
     * and isScrollTipsShown read them back.
     */
    public static void saveTradeDate(Context context, String date, boolean isShown) {
        if (context == null) {
            return;
        }
        SharedPreferences settings = context.getSharedPreferences("eastmoney_ggt_trade_settings", Activity.MODE_PRIVATE);
        settings.edit()
            .putString("ggt_trade_date", date)
            .putBoolean("ggt_show_show_scroll_tips", isShown)
            .apply();
    }
}
