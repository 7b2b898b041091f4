/*
 * Stores the user's index codes as one comma-joined preference string and loads them back, falling
 * back to defaults when nothing is saved. Both load paths drop codes that StockUtilBridge reports
 * enabled or that the local stock database cannot find. Defaults come from the home page config
 * when it lists names, else from a built-in list chosen by package name, and are capped at 18.
 */
package com.elveza.android.stocktable.category;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.PrefsHelper;
import com.elveza.home.config.HomePageConfigManager;
import com.elveza.stock.stockquery.StockDataBaseHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * 指数配置
 */
public class IndexConfig {
    private static final String INDEX_CODES_KEY = "global_common_index";

    /**
     * A null or empty list removes the key, so loadCodes then returns the defaults.
     */
    public static void saveCodes(@Nullable List<String> value) {
        if (CollectionUtils.isEmpty(value)) {
            PrefsHelper.removeKey(INDEX_CODES_KEY);
        } else {
            StringBuilder sb = new StringBuilder();
            for (String code : value) {
                sb.append(code).append(",");
            }
            // Drops the trailing comma; for example, ["SH000001", "SZ399001"] is stored as
            // "SH000001,SZ399001".
            sb.deleteCharAt(sb.length() - 1);
            PrefsHelper.putString(INDEX_CODES_KEY, sb.toString());
        }
    }

    @NonNull
    public static List<String> loadCodes() {
        List<String> ret = new ArrayList<>();
        String value = PrefsHelper.getString(INDEX_CODES_KEY, null);
        // A missing or empty saved value yields the defaults.
        if (TextUtils.isEmpty(value)) {
            ret.addAll(getDefaultCodes());
        } else {
            // String.split drops trailing empty strings, so a trailing comma adds no entry.
            String[] codes = value.split(",");
            ret.addAll(Arrays.asList(codes));

        }
        final Iterator<String> iterator = ret.iterator();
        // 去除无效数据
        while (iterator.hasNext()) {
            String code = iterator.next();
            // Codes for which this returns true are removed before the database lookup is made.
            if (StockUtilBridge.isStockUtilEnabled(code)) {
                iterator.remove();
                continue;
            }
            // Codes the local stock database does not know are dropped, so the result can be
            // shorter than what was saved.
            if (StockDataBaseHelper.getInstance().queryStockByCode(code) == null) {
                iterator.remove();
            }
        }

        return ret;
    }

    @NonNull
    public static List<String> getValidCodes() {
        // Ignores any saved value and filters only the defaults, using the same two rules as
        // loadCodes.
        List<String> ret = getDefaultCodes();
        final Iterator<String> iterator = ret.iterator();
        // 去除无效数据
        while (iterator.hasNext()) {
            String code = iterator.next();
            if (StockUtilBridge.isStockUtilEnabled(code)) {
                iterator.remove();
                continue;
            }
            if (StockDataBaseHelper.getInstance().queryStockByCode(code) == null) {
                iterator.remove();
            }
        }
        return ret;
    }

    @NonNull
    private static List<String> getDefaultCodes() {
        List<String> ret = new ArrayList<>();
        List<String> cyzsNames = HomePageConfigManager.getInstance().getCyzsNames();

        // Config names win whenever the list is non-empty; the built-in lists are used only when
        // it is empty.
        if (cyzsNames.isEmpty()) {
            // The two built-in lists differ only in that the berlin package gets QQZS|FTSE and
            // lacks QQZS|SX5E; both hold 15 codes.
            if (isNotBerlinApp()) {
                ret.add("SH000001");
                ret.add("SZ399001");
                ret.add("SZ399006");
                ret.add("QQZS|DJIA"); // 道琼斯
                ret.add("QQZS|NDX"); // 纳斯达克
                ret.add("QQZS|SPX"); // 标普500
                ret.add("QQZS|GDAXI");
                ret.add("QQZS|FCHI");
                ret.add("QQZS|SX5E"); // 欧洲斯托克50
                ret.add("QQZS|HSI"); // 恒生指数
                ret.add("QQZS|N225");
                ret.add("COMEX|GC00Y");
                ret.add("NYMEX|CL00Y");
                ret.add("CNYOFFS|USDCNH");
                ret.add("QQZS|UDI");
            } else {
                ret.add("SH000001");
                ret.add("SZ399001");
                ret.add("SZ399006");
                ret.add("QQZS|DJIA"); // 道琼斯
                ret.add("QQZS|NDX"); // 纳斯达克
                ret.add("QQZS|SPX"); // 标普500
                ret.add("QQZS|FTSE"); // 富时100
                ret.add("QQZS|GDAXI");
                ret.add("QQZS|FCHI");
                ret.add("QQZS|HSI"); // 恒生指数
                ret.add("QQZS|N225");
                ret.add("COMEX|GC00Y");
                ret.add("NYMEX|CL00Y");
                ret.add("CNYOFFS|USDCNH");
                ret.add("QQZS|UDI");
            }
        } else {
            ret.addAll(cyzsNames);
        }
        int size = ret.size();
        // Keeps at most 18 entries; for example, 20 config names lose the last two.
        if (size > 18) {
            ret.subList(18, size).clear();
        }
        return ret;
    }

    private static boolean isNotBerlinApp() {
        return !"com.elveza.android.berlin".equals(AppUtil2.getPackageName3());
    }

}
