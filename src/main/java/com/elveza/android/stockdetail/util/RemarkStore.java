/*
 * Saves, reads and removes a user-set alias for each stock code in the private "remark_file"
 * SharedPreferences, under the key "remark_" plus the code. Saving a blank alias deletes the
 * entry, so hasRemark reports only aliases that are not blank.
 */
package com.elveza.android.stockdetail.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.StringUtil;

/**
 * 别名 - Store
 *
 */
public class RemarkStore {

    /**
     * 获取别名
     *
     * @param stockCode 代码
     */
    public static String getRemark(String stockCode) {
        // Returns an empty string when no alias is saved.
        return getPrefs().getString(remarkKey(stockCode), "");
    }

    /**
     * 保存别名，别名为空时删除
     *
     * @param stockCode 代码
     * @param remark    别名
     */
    public static void setRemark(String stockCode, String remark) {
        // A blank code is ignored here, while getRemark and hasRemark still build a key from
        // whatever code they are given.
        if (StringUtil.isBlank(stockCode)) {
            return;
        }

        SharedPreferences preferences = getPrefs();
        if (StringUtil.isBlank(remark)) {
            preferences.edit().remove(remarkKey(stockCode)).apply();
        } else {
            preferences.edit().putString(remarkKey(stockCode), remark).apply();
        }
    }

    /**
     * 是否已经存在别名
     *
     * @param stockCode 代码
     * @return 是否存在
     */
    public static boolean hasRemark(String stockCode) {
        // Checks whether the key exists, not the stored value.
        return getPrefs().contains(remarkKey(stockCode));
    }

    private static SharedPreferences getPrefs() {
        return AppContextHolder.getContext().getSharedPreferences("remark_file", Context.MODE_PRIVATE);
    }

    private static String remarkKey(String stockCode) {
        return "remark_" + stockCode;
    }
}
