/*
 * Stores and converts the user's chosen news column codes. The codes are kept as one '&'-joined
 * string in the news_column_id preferences file, under a key that includes the signed-in user's
 * UID, so each account has its own selection. getSavedColumnCodes splits that string back into a
 * list. joinColumnCodes builds the string from column names by looking each name up in the
 * HomeConfigManager catalogue.
 */
package com.elveza.android.news.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.elveza.account.AccountManager;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.log.Logger;
import com.elveza.home.bean.NewsColumnsConfigV2;
import com.elveza.home.config.HomeConfigManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NewsColumnUtil {
    /**
     * 获取本地存储栏目id
     */
    public static List<String> getSavedColumnCodes() {
        List<String> codes = new ArrayList<>();
        String codesString = getSavedColumnString();
        if (TextUtils.isEmpty(codesString)) {
            return codes;
        }
        // split drops trailing empty pieces but keeps inner ones, so "a&&b" yields three entries,
        // one of them an empty string.
        String[] codesArray = codesString.split("&");
        if (codesArray.length > 0) {
            codes.addAll(Arrays.asList(codesArray));
        }
        return codes;
    }

    /**
     * 将本地栏目id分割为list
     */
    public static List<String> parseColumnCodes(String columnIds) {
        List<String> codes = new ArrayList<>();
        if (TextUtils.isEmpty(columnIds)) {
            return codes;
        }
        // Same splitting as getSavedColumnCodes, applied to a string the caller supplies.
        String[] codesArray = columnIds.split("&");
        if (codesArray.length > 0) {
            codes.addAll(Arrays.asList(codesArray));
        }
        return codes;
    }

    /**
     * 将本地栏目名称转换为栏目id
     */
    public static String joinColumnCodes(List<String> newColumns) {
        if (CollectionUtils.isEmpty(newColumns)) {
            return "";
        }
        StringBuilder codesBuilder = new StringBuilder();
        int size = newColumns.size();
        for (int i = 0; i < size; i++) {
            String name = newColumns.get(i);
            // Each name maps to the code of the first catalogue column with that name. A name that
            // is not found adds nothing.
            for (NewsColumnsConfigV2 newsColumn : HomeConfigManager.getInstance().getNewsColumns()) {
                if (!TextUtils.equals(name, newsColumn.getName())) {
                    continue;
                }
                codesBuilder.append(newsColumn.getCode());
                // The separator depends on the name's position in the input, not on what was
                // appended. With codes a and b for names A and B and an unknown X, [A, X, B] gives
                // "a&b" while [A, B, X] gives "a&b&".
                if (i < size - 1) {
                    codesBuilder.append("&");
                }
                break;
            }
        }
        return codesBuilder.toString();
    }

    /**
     * 获取本地栏目id
     */
    public static String getSavedColumnString() {
        SharedPreferences sp = AppContextHolder.getContext().getSharedPreferences(
                "news_column_id", Context.MODE_PRIVATE);
        return sp.getString(getColumnKey(), "");
    }

    /**
     * 保存栏目id到本地
     */
    public static void saveColumnString(String newsColumnArray) {
        SharedPreferences sp = AppContextHolder.getContext().getSharedPreferences(
                "news_column_id", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Stored under the per-user key and written asynchronously by apply below.
        editor.putString(getColumnKey(), newsColumnArray);
        Logger.e("NewsColumnUtil", "保存成功:" + newsColumnArray);
        editor.apply();
    }

    /**
     * 根据UID获取存储的栏目id的key
     */
    public static String getColumnKey() {
        // Reads the UID on every call, so switching accounts switches which saved selection is
        // read and written.
        return "local_column_key_" + AccountManager.user.getUID();
    }

    /**
     * 根据UID获取存储的栏目id的保存时间的key
     */
    public static String getColumnTimeKey() {
        return getColumnKey() + "_time";
    }

    /**
     * 根据栏目名称获取栏目id
     */
    public static String getCodeByName(String title) {
        for (NewsColumnsConfigV2 newsColumn : HomeConfigManager.getInstance().getNewsColumns()) {
            if (TextUtils.equals(title, newsColumn.getName())) {
                return newsColumn.getCode();
            }
        }
        return "";
    }
}
