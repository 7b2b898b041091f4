/*
 * Stores and restores the user's chosen stock table categories as a '#'-joined id string under
 * "hq_category_ids". Loading turns the stored ids back into StockCategory objects taken from
 * StockCategoryLists. The two save methods write either category objects or raw id strings to the
 * same key, and passing null to either removes the key.
 */
package com.elveza.android.stocktable.category;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import com.elveza.android.stocktable.bean.StockCategory;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 行情表行 SharedPreferences 工具类
 */

public class CategoryPrefs {

    /**
     * The result keeps the stored order, not the order of the master list, and ids with no
     * matching category are left out. Returns null for a missing or blank value, but an empty list
     * when every id is unknown. A non-numeric id fails to parse once per category compared,
     * printing a trace each time and never matching.
     */
    @Nullable
    public static ArrayList<StockCategory> loadConcernedCategories() {
        String categoryIdsStr = getPrefs().getString("hq_category_ids", "");
        if (StringUtil.isBlank(categoryIdsStr)) {
            return null;
        }
        String[] categoryIds = categoryIdsStr.split("#");
        ArrayList<StockCategory> categories = new ArrayList<>();
        List<StockCategory> allCategories = StockCategoryLists.getAllCategories();
        for (String id : categoryIds) {
            for (StockCategory category : allCategories) {
                try {
                    if (Integer.parseInt(id) == category.getId()) {
                        categories.add(category);
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
        return categories;
    }

    /**
     * Joins ids with '#' and no trailing separator, so ids 3, 7 and 9 become "3#7#9". An empty
     * list stores "", which loading treats like a missing value and answers with null.
     */
    public static void saveConcernedCategories(@Nullable ArrayList<StockCategory> value) {
        if (value == null) {
            getPrefs().edit().remove("hq_category_ids").apply();
            return;
        }
        String categoryIds = "";
        int len = value.size();
        for (int i = 0; i < len; i++) {
            if (i == len - 1) {
                categoryIds = categoryIds + value.get(i).getId();
            } else {
                categoryIds = categoryIds + value.get(i).getId() + "#";
            }
        }
        getPrefs().edit().putString("hq_category_ids", categoryIds).apply();
    }

    /**
     * Same format as saveConcernedCategories, but the strings are written as given, without
     * checking them against the category list.
     */
    public static void saveCategoryIds(@Nullable List<String> categoryIds) {
        if (categoryIds == null) {
            getPrefs().edit().remove("hq_category_ids").apply();
            return;
        }
        String ids = "";
        int len = categoryIds.size();
        for (int i = 0; i < len; i++) {
            if (i == len - 1) {
                ids = ids + categoryIds.get(i);
            } else {
                ids = ids + categoryIds.get(i) + "#";
            }
        }
        getPrefs().edit().putString("hq_category_ids", ids).apply();
    }

    private static SharedPreferences getPrefs() {
        return AppContextHolder.getContext().getSharedPreferences("concerned_categories", Context.MODE_PRIVATE);
    }
}
