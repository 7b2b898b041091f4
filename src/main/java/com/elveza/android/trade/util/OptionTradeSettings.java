/*
 * Keeps option-trading preferences in one private SharedPreferences file, each as a getter/setter
 * pair over a fixed key, with defaults mostly taken from the label arrays. Every method except
 * putSetting reaches the file through AppContextHolder.getContext(), so that holder must already
 * hold a context before any of them runs. putSetting takes the caller's context instead but writes
 * to the same file, so a key equal to one of the private constants replaces that setting. Values
 * are stored as the label strings themselves, not as indexes into the arrays.
 */
package com.elveza.android.trade.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.elveza.android.util.AppContextHolder;

public class OptionTradeSettings {

    /**
     * 价格
     */
    public static final String[] priceLabels = {"对手价", "最新价", "涨停价","跌停价","挂单价"};

    /**
     * 下单方式
     */
    public static final String[] tradeStyles = {"传统下单", "三键下单"};

    /**
     * 自动一键数量
     */
    public static final String[] openNumberOptions = {"不设置", "1", "2", "5", "10"};

    /**
     * 自动拆单笔数
     */
    public static final String[] splitNumbers = {"10", "20", "30"};

    /**
     * Silently ignores a null context, key or value.
     */
    public static void putSetting(Context context, String key, String value) {
        if (context == null || key == null || value == null) {
            return;
        }
        SharedPreferences settings = context.getSharedPreferences("eastmoney_options_trade_settings",
            Activity.MODE_PRIVATE);
        settings.edit().putString(key, value).apply();
    }

    // 默认开仓价格
    private static final String KEY_OPEN_DEFAULT_PRICE = "key_open_default_price";

    /**
     * Defaults to the first price label, "对手价", when unset.
     */
    public static String getDefaultOpenPrice() {
        SharedPreferences settings = AppContextHolder.getContext().getSharedPreferences("eastmoney_options_trade_settings",
            Activity.MODE_PRIVATE);
        return settings.getString(KEY_OPEN_DEFAULT_PRICE, priceLabels[0]);
    }

    /**
     * The value is stored as given and is not checked against priceLabels.
     */
    public static void setDefaultOpenPrice(String value) {
        SharedPreferences settings = AppContextHolder.getContext().getSharedPreferences("eastmoney_options_trade_settings",
            Activity.MODE_PRIVATE);
        settings.edit().putString(KEY_OPEN_DEFAULT_PRICE, value).apply();
    }

    // 下单二次确认
    private static final String KEY_IS_ORDER_CONFIRM = "key_is_order_confirm";

    /**
     * Order confirmation is on unless it has been explicitly turned off.
     */
    public static boolean isOrderConfirm() {
        SharedPreferences settings = AppContextHolder.getContext().getSharedPreferences("eastmoney_options_trade_settings",
            Activity.MODE_PRIVATE);
        return settings.getBoolean(KEY_IS_ORDER_CONFIRM, true);
    }

    public static void setOrderConfirm(boolean isConfirm) {
        SharedPreferences settings = AppContextHolder.getContext().getSharedPreferences("eastmoney_options_trade_settings",
            Activity.MODE_PRIVATE);
        settings.edit().putBoolean(KEY_IS_ORDER_CONFIRM, isConfirm).apply();
    }

    // 一键默认数量
    private static final String KEY_VOL_PLUS_DEFAULT = "key_vol_plus_default";

    /**
     * Stored as text under its own key, separate from the open-number setting, with "1" as the
     * default when unset.
     */
    public static String getVolPlusDefault() {
        SharedPreferences settings = AppContextHolder.getContext().getSharedPreferences("eastmoney_options_trade_settings",
            Activity.MODE_PRIVATE);
        return settings.getString(KEY_VOL_PLUS_DEFAULT, "1");
    }

    public static void setVolPlusDefault(String volPlusDefault) {
        SharedPreferences settings = AppContextHolder.getContext().getSharedPreferences("eastmoney_options_trade_settings",
            Activity.MODE_PRIVATE);
        settings.edit().putString(KEY_VOL_PLUS_DEFAULT, volPlusDefault).apply();
    }

    // 期权下单方式
    private static final String KEY_OPTION_TRADE_STYLE = "key_option_trade_style";

    /**
     * Defaults to the first style, "传统下单".
     */
    public static String getTradeStyle() {
        SharedPreferences settings = AppContextHolder.getContext().getSharedPreferences("eastmoney_options_trade_settings",
            Activity.MODE_PRIVATE);
        return settings.getString(KEY_OPTION_TRADE_STYLE, tradeStyles[0]);
    }

    public static void setTradeStyle(String tradeStyle) {
        SharedPreferences settings = AppContextHolder.getContext().getSharedPreferences("eastmoney_options_trade_settings",
            Activity.MODE_PRIVATE);
        settings.edit().putString(KEY_OPTION_TRADE_STYLE, tradeStyle).apply();
    }

    // 自动一键数量
    private static final String KEY_OPTION_OPEN_NUMBER = "key_option_open_number";

    /**
     * Defaults to the first option, "不设置".
     */
    public static String getOpenNumber() {
        SharedPreferences settings = AppContextHolder.getContext().getSharedPreferences("eastmoney_options_trade_settings",
            Activity.MODE_PRIVATE);
        return settings.getString(KEY_OPTION_OPEN_NUMBER, openNumberOptions[0]);
    }

    public static void setOpenNumber(String openNumber) {
        SharedPreferences settings = AppContextHolder.getContext().getSharedPreferences("eastmoney_options_trade_settings",
            Activity.MODE_PRIVATE);
        settings.edit().putString(KEY_OPTION_OPEN_NUMBER, openNumber).apply();
    }

    // 是否打开自动拆单
    private static final String KEY_SPLIT_ON_OFF = "key_split_on_off";

    /**
     * Automatic splitting is on by default.
     */
    public static boolean isSplitOnOff() {
        SharedPreferences settings = AppContextHolder.getContext().getSharedPreferences("eastmoney_options_trade_settings",
            Activity.MODE_PRIVATE);
        return settings.getBoolean(KEY_SPLIT_ON_OFF, true);
    }

    public static void setSplitOnOff(boolean onOff) {
        SharedPreferences settings = AppContextHolder.getContext().getSharedPreferences("eastmoney_options_trade_settings",
            Activity.MODE_PRIVATE);
        settings.edit().putBoolean(KEY_SPLIT_ON_OFF, onOff).apply();
    }

    // 自动拆单笔数
    private static final String KEY_OPTION_SPLIT_NUMBER = "key_option_split_number";

    /**
     * Defaults to splitNumbers[2], "30", and is returned as text.
     */
    public static String getSplitNumber() {
        SharedPreferences settings = AppContextHolder.getContext().getSharedPreferences("eastmoney_options_trade_settings",
            Activity.MODE_PRIVATE);
        return settings.getString(KEY_OPTION_SPLIT_NUMBER, splitNumbers[2]);
    }

    public static void setSplitNumber(String splitNumber) {
        SharedPreferences settings = AppContextHolder.getContext().getSharedPreferences("eastmoney_options_trade_settings",
            Activity.MODE_PRIVATE);
        settings.edit().putString(KEY_OPTION_SPLIT_NUMBER, splitNumber).apply();
    }

    /**
     * A fixed price step that is not read from preferences, so no setter here can change it.
     */
    public static String getMinStep() {
        return "0.0001";
    }
}
