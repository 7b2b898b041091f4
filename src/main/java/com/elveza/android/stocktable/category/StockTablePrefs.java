/*
 * Reads and writes quote-screen settings stored as key/value pairs in one private
 * SharedPreferences file. Each method opens that file through the application context, and writes
 * go through apply(). Most settings are single booleans or ints with a built-in default that is
 * used when the key is unset. The two alert item lists are stored as Gson JSON and fall back to
 * the default item sets when absent or unreadable. getOnPkydItems merges both lists into the items
 * currently enabled, taking the user's permission into account.
 */
package com.elveza.android.stocktable.category;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.IntRange;
import android.text.TextUtils;

import com.elveza.android.sdk.net.socket.PermissionManager;
import com.elveza.android.stocktable.bean.PKYDSettingItem;
import com.elveza.android.util.AppContextHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class StockTablePrefs {

    /**
     * 板块成分股明细功能是否开启
     */
    public static boolean isBkConstitutionDetailEnable() {
        // This defaults to enabled, so detail stays on until setBkConstitutionDetailEnable(false)
        // is stored.
        SharedPreferences preferences = AppContextHolder.getContext()
                .getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
        return preferences.getBoolean("bk_constitution_detail_enable", true);
    }

    public static void setBkConstitutionDetailEnable(boolean enable) {
        SharedPreferences preferences = AppContextHolder.getContext()
                .getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a getter called right after already sees the new value.
        preferences.edit().putBoolean("bk_constitution_detail_enable", enable).apply();
    }

    public static boolean isStyleBkGuideOn() {
        // This defaults to true. The only writer, hideStyleBkGuide, stores false, so once the
        // guide is hidden no method here turns it back on.
        SharedPreferences preferences = AppContextHolder.getContext()
                .getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
        return preferences.getBoolean("style_bk_guide_on", true);
    }

    public static void hideStyleBkGuide() {
        SharedPreferences preferences = AppContextHolder.getContext()
                .getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
        preferences.edit().putBoolean("style_bk_guide_on", false).apply();
    }

    public static void disableUsBuySellOneAd() {
        // This is a one-way switch. isUsBuySellOneAdEnable reads true until this runs and false
        // after it.
        SharedPreferences pref = AppContextHolder.getContext().
                getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
        pref.edit().putBoolean("is_us_buy_sell_one_ad_enable", false).apply();
    }

    public static boolean isUsBuySellOneAdEnable() {
        SharedPreferences pref = AppContextHolder.getContext().
                getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
        return pref.getBoolean("is_us_buy_sell_one_ad_enable", true);
    }

    /**
     * 波动系数条显示状态
     */
    public static boolean isStockFluctuationBarState() {
        // The bar state and the detail visibility below both default to false, unlike most flags
        // in this class.
        SharedPreferences preferences = AppContextHolder.getContext()
                .getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
        return preferences.getBoolean("stock_fluctuation_bar_state", false);

    }

    public static void setStockFluctuationBarState(boolean state) {
        SharedPreferences preferences = AppContextHolder.getContext()
                .getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
        preferences.edit().putBoolean("stock_fluctuation_bar_state", state).apply();
    }

    public static boolean isStockFluctuationDetailVisible() {
        SharedPreferences preferences = AppContextHolder.getContext()
                .getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
        return preferences.getBoolean("stock_fluctuation_detail_visible", false);

    }

    public static void setStockFluctuationDetailVisible(boolean state) {
        SharedPreferences preferences = AppContextHolder.getContext()
                .getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
        preferences.edit().putBoolean("stock_fluctuation_detail_visible", state).apply();
    }

    /**
     * IntRange is only a lint hint, and any int passed here is stored as given.
     */
    public static void setStockFluctuationTabIndex(@IntRange(from = 0L, to = 3L) int index) {
        SharedPreferences preferences = AppContextHolder.getContext()
                .getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
        preferences.edit().putInt("stock_fluctuation_tab_index", index).apply();
    }

    public static int getStockFluctuationTabIndex() {
        SharedPreferences preferences = AppContextHolder.getContext()
                .getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
        // The default index is 2 when no index has been saved.
        return preferences.getInt("stock_fluctuation_tab_index", 2);

    }

    public static boolean isL1BuyDealFirstUse() {
        // This reads true until clearL1BuyDealFirstUse stores false, and nothing here sets it
        // back.
        SharedPreferences preferences = AppContextHolder.getContext()
                .getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
        return preferences.getBoolean("l1_buy_deal_first_use", true);
    }

    public static void clearL1BuyDealFirstUse() {
        SharedPreferences preferences = AppContextHolder.getContext()
                .getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
        preferences.edit().putBoolean("l1_buy_deal_first_use", false).apply();
    }

    public static boolean isPkydBasicItemState() {
        // The basic and expand section states are independent keys, and both default to true.
        SharedPreferences pref = AppContextHolder.getContext()
                .getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
        return pref.getBoolean("pkyd_basic_item_state", true);
    }

    public static void setPkydBasicItemState(boolean state) {
        SharedPreferences pref = AppContextHolder.getContext()
                .getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
        pref.edit().putBoolean("pkyd_basic_item_state", state).apply();
    }

    public static boolean isPkydExpandItemState() {
        SharedPreferences pref = AppContextHolder.getContext()
                .getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
        return pref.getBoolean("pkyd_expand_item_state", true);
    }

    public static void setPkydExpandItemState(boolean state) {
        SharedPreferences pref = AppContextHolder.getContext()
                .getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
        pref.edit().putBoolean("pkyd_expand_item_state", state).apply();
    }

    public static List<PKYDSettingItem> getPkydBasicItemList() {
        SharedPreferences pref = AppContextHolder.getContext()
                .getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
        // There are three fallbacks to the defaults: a missing key, a parse exception, and a null
        // result from Gson.
        if (!pref.contains("pkyd_basic_item_list")) {
            return getDefaultPkydBasicItems();
        }
        List<PKYDSettingItem> list = null;
        try {
            // Gson returns null for an empty string, so a blank stored value also ends up as the
            // default list.
            String itemListJson = pref.getString("pkyd_basic_item_list", "");
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // PKYDSettingItem objects rather than maps.
            list = gson.fromJson(itemListJson, new TypeToken<List<PKYDSettingItem>>() { }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (list == null) {
            list = getDefaultPkydBasicItems();
        }
        return list;
    }

    public static void setPkydBasicItemList(List<PKYDSettingItem> list) {
        SharedPreferences pref = AppContextHolder.getContext()
                .getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
        // A null or empty list removes the key instead of storing "[]". The next read then returns
        // the defaults, so an empty list never reads back as empty.
        if (list == null || list.isEmpty()) {
            pref.edit().remove("pkyd_basic_item_list").apply();
            return;
        }
        Gson gson = new Gson();
        // Gson serialises the items' fields, and the getter reads them back with the same element
        // type.
        String listJson = gson.toJson(list);
        pref.edit().putString("pkyd_basic_item_list", listJson).apply();
    }

    public static List<PKYDSettingItem> getPkydExpandItemList() {
        // This mirrors getPkydBasicItemList, but with its own key and getDefaultPkydExpandItems as
        // the fallback.
        SharedPreferences pref = AppContextHolder.getContext()
                .getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
        if (!pref.contains("pkyd_expand_item_list")) {
            return getDefaultPkydExpandItems();
        }
        List<PKYDSettingItem> list = null;
        try {
            String itemListJson = pref.getString("pkyd_expand_item_list", "");
            Gson gson = new Gson();
            list = gson.fromJson(itemListJson, new TypeToken<List<PKYDSettingItem>>() { }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (list == null) {
            list = getDefaultPkydExpandItems();
        }
        return list;
    }

    public static void setPkydExpandItemList(List<PKYDSettingItem> list) {
        SharedPreferences pref = AppContextHolder.getContext()
                .getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
        if (list == null || list.isEmpty()) {
            pref.edit().remove("pkyd_expand_item_list").apply();
            return;
        }
        Gson gson = new Gson();
        String listJson = gson.toJson(list);
        pref.edit().putString("pkyd_expand_item_list", listJson).apply();
    }


    public static List<PKYDSettingItem> getDefaultPkydBasicItems() {
        // msgTypes and mLevel2Cache are parallel arrays. Entry i of each is looked up from the
        // same name, 20 names in the same order. Adding, removing or reordering a name in only one
        // array would pair wrong flags with types or overrun the shorter array.
        long[] msgTypes = new long[] {
                PKYDSettingItem.getMsgTypeByMsg("火箭发射"),
                PKYDSettingItem.getMsgTypeByMsg("加速下跌"),
                PKYDSettingItem.getMsgTypeByMsg("快速反弹"),
                PKYDSettingItem.getMsgTypeByMsg("高台跳水"),
                PKYDSettingItem.getMsgTypeByMsg("大笔买入"),
                PKYDSettingItem.getMsgTypeByMsg("大笔卖出"),
                PKYDSettingItem.getMsgTypeByMsg("封涨停板"),
                PKYDSettingItem.getMsgTypeByMsg("封跌停板"),
                PKYDSettingItem.getMsgTypeByMsg("打开涨停"),
                PKYDSettingItem.getMsgTypeByMsg("打开跌停"),
                PKYDSettingItem.getMsgTypeByMsg("机构买单"),
                PKYDSettingItem.getMsgTypeByMsg("机构卖单"),
                PKYDSettingItem.getMsgTypeByMsg("顶级买单"),
                PKYDSettingItem.getMsgTypeByMsg("顶级卖单"),
                PKYDSettingItem.getMsgTypeByMsg("拖拉机买"),
                PKYDSettingItem.getMsgTypeByMsg("拖拉机卖"),
                PKYDSettingItem.getMsgTypeByMsg("有大买盘"),
                PKYDSettingItem.getMsgTypeByMsg("有大卖盘"),
                PKYDSettingItem.getMsgTypeByMsg("买入撤单"),
                PKYDSettingItem.getMsgTypeByMsg("卖出撤单")
        };
        boolean[] mLevel2Cache = new boolean[] {
                PKYDSettingItem.isLevel2("火箭发射"),
                PKYDSettingItem.isLevel2("加速下跌"),
                PKYDSettingItem.isLevel2("快速反弹"),
                PKYDSettingItem.isLevel2("高台跳水"),
                PKYDSettingItem.isLevel2("大笔买入"),
                PKYDSettingItem.isLevel2("大笔卖出"),
                PKYDSettingItem.isLevel2("封涨停板"),
                PKYDSettingItem.isLevel2("封跌停板"),
                PKYDSettingItem.isLevel2("打开涨停"),
                PKYDSettingItem.isLevel2("打开跌停"),
                PKYDSettingItem.isLevel2("机构买单"),
                PKYDSettingItem.isLevel2("机构卖单"),
                PKYDSettingItem.isLevel2("顶级买单"),
                PKYDSettingItem.isLevel2("顶级卖单"),
                PKYDSettingItem.isLevel2("拖拉机买"),
                PKYDSettingItem.isLevel2("拖拉机卖"),
                PKYDSettingItem.isLevel2("有大买盘"),
                PKYDSettingItem.isLevel2("有大卖盘"),
                PKYDSettingItem.isLevel2("买入撤单"),
                PKYDSettingItem.isLevel2("卖出撤单")
        };

        List<PKYDSettingItem> basicList = new ArrayList<>();
        // The loop length comes from msgTypes alone, so it relies on both arrays having the same
        // length. Each call builds new item objects, so callers may change them freely.
        for (int i = 0; i < msgTypes.length; i++) {
            PKYDSettingItem item = new PKYDSettingItem();
            item.setMsgType(msgTypes[i]);
            item.setLevel2(mLevel2Cache[i]);
            basicList.add(item);
        }
        return basicList;
    }

    public static List<PKYDSettingItem> getDefaultPkydExpandItems() {
        // The same parallel-array layout as the basic defaults, here with 10 names.
        long[] msgTypes = new long[] {
                PKYDSettingItem.getMsgTypeByMsg("竞价上涨"),
                PKYDSettingItem.getMsgTypeByMsg("竞价下跌"),
                PKYDSettingItem.getMsgTypeByMsg("高开5日线"),
                PKYDSettingItem.getMsgTypeByMsg("低开5日线"),
                PKYDSettingItem.getMsgTypeByMsg("向上缺口"),
                PKYDSettingItem.getMsgTypeByMsg("向下缺口"),
                PKYDSettingItem.getMsgTypeByMsg("60日新高"),
                PKYDSettingItem.getMsgTypeByMsg("60日新低"),
                PKYDSettingItem.getMsgTypeByMsg("大幅上涨"),
                PKYDSettingItem.getMsgTypeByMsg("大幅下跌")
        };
        boolean[] mLevel2Cache = new boolean[] {
                PKYDSettingItem.isLevel2("竞价上涨"),
                PKYDSettingItem.isLevel2("竞价下跌"),
                PKYDSettingItem.isLevel2("高开5日线"),
                PKYDSettingItem.isLevel2("低开5日线"),
                PKYDSettingItem.isLevel2("向上缺口"),
                PKYDSettingItem.isLevel2("向下缺口"),
                PKYDSettingItem.isLevel2("60日新高"),
                PKYDSettingItem.isLevel2("60日新低"),
                PKYDSettingItem.isLevel2("大幅上涨"),
                PKYDSettingItem.isLevel2("大幅下跌")
        };

        List<PKYDSettingItem> expandList = new ArrayList<>();
        // As with the basic defaults, mLevel2Cache must have at least msgTypes.length entries in
        // matching order.
        for (int i = 0; i < msgTypes.length; i++) {
            PKYDSettingItem item = new PKYDSettingItem();
            item.setMsgType(msgTypes[i]);
            item.setLevel2(mLevel2Cache[i]);
            expandList.add(item);
        }
        return expandList;
    }

    public static List<PKYDSettingItem> getOnPkydItems() {
        List<PKYDSettingItem> onList = new ArrayList<>();
        List<PKYDSettingItem> basicList = getPkydBasicItemList();
        List<PKYDSettingItem> expandList = getPkydExpandItemList();
        // Permission is read once per call. Items flagged level2 are kept only when it is granted,
        // while other items need only isOn.
        boolean mHasHsPermission = PermissionManager.hasHsPermission();
        // Basic items come first, then expand items, each in stored order. If basic holds an
        // enabled normal item A and an enabled level2 item B, and there is no permission, only A
        // is kept.
        for (PKYDSettingItem item : basicList) {
            if (item.isOn()) {
                if (item.isLevel2()) {
                    if (mHasHsPermission) {
                        onList.add(item);
                    }
                } else {
                    onList.add(item);
                }
            }
        }
        for (PKYDSettingItem item : expandList) {
            if (item.isOn()) {
                if (item.isLevel2()) {
                    if (mHasHsPermission) {
                        onList.add(item);
                    }
                } else {
                    onList.add(item);
                }
            }
        }
        return onList;
    }

    public static void setOptionTPriceDueDateIndex(String accountCode, int index) {
        // The saved index is kept per account under a key that ends with ":" and the account code.
        // An empty account code makes this a no-op.
        if (TextUtils.isEmpty(accountCode)) {
            return;
        }
        SharedPreferences preferences = AppContextHolder.getContext()
                .getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
        preferences.edit().putInt("option_t_price_due_date_index:" + accountCode, index).apply();
    }

    public static int getOptionTPriceDueDateIndex(String accountCode) {
        // An empty account code and an account with nothing saved both give index 0.
        if (TextUtils.isEmpty(accountCode)) {
            return 0;
        }
        SharedPreferences preferences = AppContextHolder.getContext()
                .getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
        return preferences.getInt("option_t_price_due_date_index:" + accountCode, 0);
    }
}
