/*
 * Saves, for a reference stock, which other stock should replace it on the minute, five-day and
 * K-line charts. Each pairing is stored in one private SharedPreferences file: the key is the
 * reference stock's market code plus a suffix for the chart type, and the value is "code@name".
 * The sync flag is on by default, and while it is on the static helpers use CoverType.ALL instead
 * of the caller's type. ALL writes or removes the keys for all four types together, so one binding
 * covers every chart.
 */
package com.elveza.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.elveza.stock.bean.Stock;

/**
 * Description: K线和分时 互为大盘和个股的屏蔽工具类
 */

public class CoverStockUtils {

    /**
     * 是否支持屏蔽K线分时
     *
     * @param stock
     * @return
     */
    public static boolean isCoverable(Stock stock) {
        // A stock can be covered only if it is non-null and none of its three type checks is true.
        return stock != null
                && !stock.isToWindowsServer()
                && !stock.isTreasuryGZQH()
                && !stock.isOtcFund();
    }

    /**
     * 绑定屏蔽K线分时的个股
     *
     * @param stock          被绑定的个股
     * @param coverStock     被屏蔽的个股
     * @param defaultBindMap 不同步时绑定数据支持个股默认的映射类型
     */
    public static void bindCoverStock2(Stock stock, Stock coverStock, CoverType defaultBindMap) {
        // A null type makes binding do nothing, even while sync is on and CoverType.ALL would have
        // been used.
        if (defaultBindMap == null) {
            return;
        }
        (isSynCoverEnabled() ? CoverType.ALL : defaultBindMap).bindCoverStock(stock, coverStock);
    }

    /**
     * 取消绑定屏蔽
     *
     * @param stock          被绑定的个股
     * @param defaultBindMap 不同步时绑定数据支持个股默认的映射类型
     */
    public static void unBindCoverStock2(Stock stock, CoverType defaultBindMap) {
        if (defaultBindMap == null) {
            return;
        }
        (isSynCoverEnabled() ? CoverType.ALL : defaultBindMap).unBindCoverStock(stock);
    }

    /**
     * 获取绑定的个股
     *
     * @param refStock       被绑定的个股
     * @param defaultBindMap 不同步时绑定数据支持个股默认的映射类型
     * @return
     */
    public static Stock getCoverStock2(Stock refStock, CoverType defaultBindMap) {
        // Sync is checked before the null test, so with sync on a null type still reads the ALL
        // key and can return a stock.
        defaultBindMap = isSynCoverEnabled() ? CoverType.ALL : defaultBindMap;
        if (defaultBindMap == null) {
            return null;
        }
        return defaultBindMap.getCoverStock(refStock);
    }

    /**
     * 屏蔽K线分时是否同步
     *
     * @return true:同步等于所有类型相互屏蔽;false:单类型屏蔽
     */
    public static boolean isSynCoverEnabled() {
        // If the flag has never been saved, this returns true, so sync starts out on.
        return getCoverPreferences().getBoolean(KEY_SYN_COVER, true);
    }

    /**
     * 设置是否同步屏蔽
     *
     * @param enable
     */
    public static void setSynCoverEnabled(boolean enable) {
        getCoverPreferences().edit().putBoolean(KEY_SYN_COVER, enable).apply();
    }

    private static final String KEY_SYN_COVER = "KEY_SYN_COVER";

    /**
     * 屏蔽个股的映射模式
     */
    public enum CoverType {
        /** 全映射 */
        ALL("") {
            @Override
            void bindCoverStock(Stock refStock, Stock currentStock) {
                // The value is built from the current stock's market code and name, so both must
                // be present for getCoverStock to rebuild a Stock later.
                if (refStock == null || currentStock == null) {
                    return;
                }
                SharedPreferences.Editor editor = getCoverPreferences().edit();
                // Writes the same value under the key of each of the four types (for code X: X,
                // X_MINUTE, X_FIVE_DAY and X_K_LINE). Per-type lookups therefore still find a
                // binding made while sync was on, even after sync is turned off.
                for (CoverType bool : CoverType.values()) {
                    editor.putString(bool.getKey(refStock),
                            currentStock.getStockCodeWithMarket() + "@" + currentStock.getStockName());
                }
                editor.apply();
            }

            @Override
            void unBindCoverStock(Stock refStock) {
                SharedPreferences.Editor editor = getCoverPreferences().edit();
                // Removes all four keys in one editor, so no type keeps an old binding.
                for (CoverType bool : CoverType.values()) {
                    editor.remove(bool.getKey(refStock));
                }
                editor.apply();
            }
        },
        /** 映射分时 */
        MINUTE("_MINUTE"),
        /** 映射五日 */
        FIVE_DAY("_FIVE_DAY"),
        /** 映射K线 */
        K_LINE("_K_LINE");

        CoverType(String keySuffix) {
            this.keySuffix = keySuffix;
        }

        /**
         * The suffix added to the reference stock's market code to make this type's key; ALL's
         * empty suffix makes its key the plain code.
         */
        private String keySuffix;

        /**
         * 拼接code
         * @param refStock
         * @return
         */
        private String getKey(Stock refStock) {
            return refStock != null ? refStock.getStockCodeWithMarket() + keySuffix : "";
        }

        void bindCoverStock(Stock refStock, Stock currentStock) {
            if (refStock == null || currentStock == null) {
                return;
            }
            // Writes only this type's key, in the same "code@name" form that getCoverStock reads
            // back.
            getCoverPreferences().edit()
                    .putString(getKey(refStock), currentStock.getStockCodeWithMarket() + "@" + currentStock.getStockName())
                    .apply();
        }

        void unBindCoverStock(Stock refStock) {
            if (refStock == null) {
                return;
            }
            getCoverPreferences().edit().remove(getKey(refStock)).apply();
        }

        Stock getCoverStock(Stock refStock) {
            if (refStock == null) {
                return null;
            }
            // A missing key gives an empty string, and the method then returns null.
            String coverCodeStr = getCoverPreferences().getString(getKey(refStock), "");
            if (!TextUtils.isEmpty(coverCodeStr)) {
                String[] coverCodeArr = coverCodeStr.split("@");
                // Only the first two parts after splitting on "@" are used. A value with nothing
                // after "@" splits into one part and returns null.
                if (coverCodeArr.length > 1) {
                    return new Stock(coverCodeArr[0], coverCodeArr[1]);
                }
            }
            return null;
        }

    }

    private static SharedPreferences getCoverPreferences() {
        return AppContextHolder.getAppContext().getSharedPreferences("cover_stock_file", Context.MODE_PRIVATE);
    }

}
