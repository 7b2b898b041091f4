/*
 * Reads and writes self-stock display preferences as boolean or int entries in one private
 * SharedPreferences file, each key with its own default in its getter. It also answers one query
 * about the system auto-rotate setting. Setters write with commit(), so the value is on disk when
 * they return, at the cost of blocking the calling thread.
 */
package com.elveza.stock.selfstock.index;

import android.content.Context;
import android.provider.Settings;

import com.elveza.android.util.AppContextHolder;

/**
 * Static helpers only. Each getter reopens the preferences file through AppContextHolder, so it
 * needs a context that has already been set.
 */
public class SelfStockSettings {

    /**
     * Defaults to false, meaning stocks are not added to the bottom until set.
     */
    public static boolean isAddToBottom() {
        return AppContextHolder.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE).getBoolean("add_self_stock_to_bottom", false);
    }

    public static void setAddToBottom(boolean addToBottom) {
        AppContextHolder.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE).edit().putBoolean("add_self_stock_to_bottom", addToBottom).commit();
    }

    /**
     * Defaults to true under the key "enabel_self_stock_switch". A setter must use the same key
     * string or the getter never sees it.
     */
    public static boolean isSwitchEnabled() {
        return AppContextHolder.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE).getBoolean("enabel_self_stock_switch", true);
    }

    public static void setSwitchEnabled(boolean adjust) {
        AppContextHolder.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE).edit().putBoolean("enabel_self_stock_switch", adjust).commit();
    }

    /**
     * Defaults to true, like the switch above.
     */
    public static boolean isUsaDishEnabled() {
        return AppContextHolder.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE).getBoolean("enable_usa_bRa_dish_switch", true);
    }

    public static void setUsaDishEnabled(boolean adjust) {
        AppContextHolder.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE).edit().putBoolean("enable_usa_bRa_dish_switch", adjust).commit();
    }


    /**
     * Defaults to false, as does the hold-share index flag below.
     */
    public static boolean isHoldShareOpen() {
        return AppContextHolder.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE).getBoolean("self_stock_hold_share_open", false);
    }

    public static void setHoldShareOpen(boolean open) {
        AppContextHolder.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE).edit().putBoolean("self_stock_hold_share_open", open).commit();
    }

    public static boolean isHoldShareIndexOpen() {
        return AppContextHolder.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE).getBoolean("self_stock_hold_share_index_open", false);
    }

    public static void setHoldShareIndexOpen(boolean open) {
        AppContextHolder.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE).edit().putBoolean("self_stock_hold_share_index_open", open).commit();
    }


    /**
     * The market flags default differently. The hz, hk and usa markets default to open (true),
     * while uk, third board, jijin and sp default to closed (false).
     */
    public static boolean isHzMarketOpen() {
        return AppContextHolder.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE).getBoolean("self_stock_hz_market_open", true);
    }

    public static void setHzMarketOpen(boolean open) {
        AppContextHolder.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE).edit().putBoolean("self_stock_hz_market_open", open).commit();
    }

    public static boolean isHkMarketOpen() {
        return AppContextHolder.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE).getBoolean("self_stock_hk_market_open", true);
    }

    public static void setHkMarketOpen(boolean open) {
        AppContextHolder.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE).edit().putBoolean("self_stock_hk_market_open", open).commit();
    }

    public static boolean isUsaMarketOpen() {
        return AppContextHolder.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE).getBoolean("self_stock_usa_market_open", true);
    }

    public static void setUsaMarketOpen(boolean open) {
        AppContextHolder.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE).edit().putBoolean("self_stock_usa_market_open", open).commit();
    }


    public static boolean isUkMarketOpen() {
        return AppContextHolder.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE).getBoolean("self_stock_uk_market_open", false);
    }

    public static void setUkMarketOpen(boolean open) {
        AppContextHolder.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE).edit().putBoolean("self_stock_uk_market_open", open).commit();
    }

    /**
     * The key is spelled "self_stock_thrid_borad_market_open", and the getter and setter must keep
     * matching it.
     */
    public static boolean isThirdBoardMarketOpen() {
        return AppContextHolder.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE).getBoolean("self_stock_thrid_borad_market_open", false);
    }

    public static void setThirdBoardMarketOpen(boolean open) {
        AppContextHolder.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE).edit().putBoolean("self_stock_thrid_borad_market_open", open).commit();
    }

    public static boolean isJijinMarketOpen() {
        return AppContextHolder.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE).getBoolean("self_stock_jijin_market_open", false);
    }

    public static void setJijinMarketOpen(boolean open) {
        AppContextHolder.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE).edit().putBoolean("self_stock_jijin_market_open", open).commit();
    }

    public static boolean isSpMarketOpen() {
        return AppContextHolder.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE).getBoolean("self_stock_sp_market_open", false);
    }

    public static void setSpMarketOpen(boolean open) {
        AppContextHolder.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE).edit().putBoolean("self_stock_sp_market_open", open).commit();
    }


    /**
     * Defaults to false.
     */
    public static boolean isLockState() {
        return AppContextHolder.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE).getBoolean("self_stock_lock_state", false);
    }

    public static void setLockState(boolean open) {
        AppContextHolder.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE).edit().putBoolean("self_stock_lock_state", open).commit();
    }

    /**
     * Reports auto-rotate as disabled when the system value is 0, when the value is missing
     * (default 0), or when reading it throws.
     */
    public static boolean isAutoRotateDisabled() {
        boolean disabled = true;
        try {
            int rotatePerference = Settings.System.getInt(AppContextHolder.getContext().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
            disabled = rotatePerference == 0;
        } catch (Throwable t) {
        }
        return disabled;
    }

    /**
     * True only when the stored display-lock switch is on and the system allows auto-rotate.
     * Example: switch on with rotation off gives false.
     */
    public static boolean isDisplayLocked() {
        //获取开关
        boolean disabled = AppContextHolder.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE).getBoolean("self_stock_display_lock", false);
        
        //获取当前系统显示状态
        boolean autoRotate = !isAutoRotateDisabled();
        return autoRotate && disabled;
    }

    public static void setDisplayLock(boolean open) {
        AppContextHolder.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE).edit().putBoolean("self_stock_display_lock", open).commit();
    }

    /**
     * Clamps the count to the range 1 to 2 before storing. Example: 5 is stored as 2, and 0 or a
     * negative value is stored as 1.
     */
    public static void setMoreChartNum(int num) {
        if( num > 2 ) {
            num = 2;
        }else if( num < 1) {
            num = 1;
        }
        AppContextHolder.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE).edit().putInt("self_stock_more_chart_num", num).commit();
    }

    public static int getMoreChartNum() {
        // Returns 1 when nothing has been stored yet.
        return AppContextHolder.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE).getInt("self_stock_more_chart_num",1);
    }
}
