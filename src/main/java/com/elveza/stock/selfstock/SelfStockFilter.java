/*
 * Holds the selected group filter in static state along with a needs-refresh flag, and decides for
 * each stock code whether that filter hides the stock. setCurrentFilterItem raises the flag when
 * the real group id changes; list code reads it with isNeedRefresh and clears it with
 * clearNeedRefresh or markRefreshed after redrawing. passesFilter returns true for a stock to hide
 * and false for one to show, testing the code against the StockMarketUtil checks tied to each
 * filter value. Two string values are also stored in a private SharedPreferences file.
 */
package com.elveza.stock.selfstock;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.StringSearch;
import com.elveza.android.util.StringUtil;
import com.elveza.stock.selfstock.bean.SelfStockGroupFilterItem;
import com.elveza.stock.util.IndexCodeFilter;
import com.elveza.stock.util.StockMarketUtil;

/**
 * 用于存放自选股分组的筛选变量; 以及筛选过滤
 */
public class SelfStockFilter {
    /**
     * Starts true, so the first list drawn after launch counts as needing a refresh.
     */
    private static boolean needRefresh = true;
    private static SelfStockGroupFilterItem currentFilterItem;


    public static void setCurrentFilterItem(SelfStockGroupFilterItem filterItem) {
        if (filterItem == null) {
            return;
        }

        // With no previous item the old id is an empty string, so the first selection is compared
        // against that.
        String stockGroupIdOld = currentFilterItem == null ? "" : currentFilterItem.getRealGroupId();
        String stockGroupIdNew = filterItem.getRealGroupId();
        if (StringSearch.isDifferentState(stockGroupIdOld, stockGroupIdNew)) {
            needRefresh = true;
        }
        // The item is stored even when the group id is unchanged, so the new item's other fields
        // take effect without raising the refresh flag.
        currentFilterItem = filterItem;
    }

    public static SelfStockGroupFilterItem getCurrentFilterItem() {
        // Lazily falls back to the default item; setCurrentFilterItem ignores null input.
        if (currentFilterItem == null) {
            currentFilterItem = SelfStockGroupFilterItem.getDefaultItem();
        }
        return currentFilterItem;
    }

    public static void clearNeedRefresh() {
        needRefresh = false;
    }

    /** 列表已按当前筛选刷新过 (同 clearNeedRefresh) */
    public static void markRefreshed() {
        clearNeedRefresh();
    }

    /** 当前筛选是某个自选分组(而不是全部或按市场的分类) */
    public static boolean isGroupMode() {
        // Reads the field directly, so before any selection or call to getCurrentFilterItem it
        // reports false.
        return currentFilterItem != null && !TextUtils.isEmpty(currentFilterItem.getGroupId());
    }

    /** 股票被当前筛选排除 (同 passesFilter 为 true) */
    public static boolean isExcluded(String code, int marketType) {
        // Same result as passesFilter: true means the stock is hidden.
        return passesFilter(code, marketType);
    }

    public static boolean isNeedRefresh() {
        return needRefresh;
    }

    public static void saveShowToastUid(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        SharedPreferences sp = AppContextHolder.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("showToastUid", uid);
        // commit writes synchronously and blocks until the preference file is saved.
        editor.commit();
    }

    public static boolean isShowToastUid(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return false;
        } else {
            SharedPreferences sp = AppContextHolder.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
            String saveId = sp.getString("showToastUid", "");
            // getString falls back to an empty string, and uid is non-empty here, so a value that
            // was never saved never matches.
            if (saveId.equals(uid)) {
                return true;
            } else {
                return false;
            }
        }
    }

    public static void saveLastUploadAnonymousCode(String code) {
        // Null is stored as an empty string, which is also what the getter returns when nothing
        // was saved, so both cases read back the same.
        if (code == null) {
            code = "";
        }
        SharedPreferences sp = AppContextHolder.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("lastUploadAnonymousSelfStockCode", code);
        editor.commit();
    }

    public static String getLastUploadAnonymousCode() {
        SharedPreferences sp = AppContextHolder.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE);

        return sp.getString("lastUploadAnonymousSelfStockCode", "");
    }

    public static boolean isHoldShareGroupSelected() {
        return currentFilterItem != null && currentFilterItem.isHoldShareGroup();
    }

    public static boolean passesFilter(String code, int marketType) {
        return passesFilter(currentFilterItem, code, marketType);
    }

    /**
     * @param filterItem
     * @param code
     * @param marketType
     * @return true 当前股票未通过过滤， false: 通过过滤;
     */
    public static boolean passesFilter(SelfStockGroupFilterItem filterItem, String code, int marketType) {
        // Blank codes and codes flagged by IndexCodeFilter are hidden under every filter,
        // including flag 1 and a null item.
        if (StringUtil.isBlank(code) || IndexCodeFilter.shouldFilterCode(code)) {
            return true;
        }
        if (filterItem != null) {
            // Flag 1 shows every remaining stock. After that, each check hides the stock when its
            // filter value is selected and the code fails that value's tests; a stock that passes
            // all of them is shown.
            if (filterItem.isEqualsForFilterFlag(1)) {
                //不过滤
                return false;
            }
            // For value 2 a stock is hidden when isSpecialStock holds, or when it passes none of
            // the plain, long-or-known and special-prefix tests.
            if (filterItem.isEqualsOnDefault(2) && (isSpecialStock(code, marketType)
                || (!StockMarketUtil.isPlainCodeAOrB(code) && !StockMarketUtil.isLongOrKnownCode(code, marketType) && !StockMarketUtil.isSpecialPrefixCode(code)))) {
                return true;
            }
            if (filterItem.isEqualsOnDefault(3) && (!StockMarketUtil.isPrefixCodeG(code) && !StockMarketUtil.isHkBlockCode(code))) {
                return true;
            }
            if (filterItem.isEqualsOnDefault(4) && (!StockMarketUtil.isUsExchangeCode(code) && !StockMarketUtil.isUsBlockCode(code))) {
                return true;
            }
            if (filterItem.isEqualsOnDefault(8) && (!StockMarketUtil.isLseOrPrefixCode(code))) {
                return true;
            }
            // Value 7 is the inverse of the first part of value 2: it keeps only stocks for which
            // isSpecialStock holds.
            if (filterItem.isEqualsOnDefault(7) && !isSpecialStock(code, marketType)) {
                return true;
            }
            if (filterItem.isEqualsOnDefault(5) && (!StockMarketUtil.isType9Or10Or14Code(code, marketType) && !StockMarketUtil.isOtcFund(code))) {
                return true;
            }
            if (filterItem.isEqualsOnDefault(6) && (!StockMarketUtil.isKnownFuturesCode(code) && !StockMarketUtil.isForpmCode(code) && !StockMarketUtil.isOverseasFuturesCode(code))) {
                return true;
            }
        }
        // A null filter item hides nothing beyond the blank and index-code check above.
        return false;
    }

    private static boolean isSpecialStock(String code, int marketType) {
        return StockMarketUtil.isLongCode(code) || StockMarketUtil.isPlainCodeBType81(code, marketType);
    }

    public static boolean isFilter4Active() {
        return currentFilterItem != null && currentFilterItem.isEqualsOnDefault(4);
    }

    public static boolean isFilter8Active() {
        return currentFilterItem != null && currentFilterItem.isEqualsOnDefault(8);
    }

    public static boolean isFilter7Active() {
        return currentFilterItem != null && currentFilterItem.isEqualsOnDefault(7);
    }

    public static boolean isFilter5Active() {
        return currentFilterItem != null && currentFilterItem.isEqualsOnDefault(5);
    }

    public static boolean isFilter6Active() {
        return currentFilterItem != null && currentFilterItem.isEqualsOnDefault(6);
    }
}
