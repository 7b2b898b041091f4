/*
 * Keeps a per-account list of recent search keywords in CommonCache, stored under config
 * "cfh_search" with key uid + CACHE_KEY_LIST at level 1. addHistory loads the list, moves the
 * keyword to the front without duplicates, caps the size and saves it again.
 */
package com.elveza.android.cfh.search;

import android.text.TextUtils;

import com.elveza.account.AccountManager;
import com.elveza.library.cache.db.CommonCache;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class SearchHistory {
    public static final String CACHE_CONFIG_NAME = "cfh_search";
    public static final String CACHE_KEY_LIST = "cfh_search_data_list";
    /**
     * Upper bound on stored keywords; addHistory drops everything past this many.
     */
    public static final int MAX_LIST_SIZE = 20;

    public static void saveHistory(String uid, List<String> list) {
        CommonCache.where(CACHE_CONFIG_NAME).key(uid + CACHE_KEY_LIST).level(1).put(list);
    }

    /**
     * May return null; addHistory treats null as an empty list.
     */
    public static List<String> loadHistory(String uid) {
        List<String> list = CommonCache.where(CACHE_CONFIG_NAME).key(uid + CACHE_KEY_LIST).level(1)
                .get(new TypeToken<List<String>>() {
                });
        return list;
    }

    public static void clearHistory(String uid) {
        CommonCache.where(CACHE_CONFIG_NAME).key(uid + CACHE_KEY_LIST).level(1).force(true).remove();
    }

    public static boolean containsItem(String item, List<String> list) {
        for (String str: list) {
            if (str.equals(item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Iterates over a copy so removing from list doesn't disturb the loop, and removes only the
     * first equal entry.
     */
    public static void removeItem(String item, List<String> list) {
        List<String> temp = new ArrayList<>();
        temp.addAll(list);
        for (String str: temp) {
            if (str.equals(item)) {
                list.remove(str);
                break;
            }
        }
    }

    /**
     * Null or empty keywords are ignored.
     */
    public static void addHistory(String item) {
        if (TextUtils.isEmpty(item)) {
            return;
        }
        List<String> temp = new ArrayList<>();
        String uid = AccountManager.AccountInfo2.getUID();
        List<String> list = loadHistory(uid);
        if (list == null) {
            list = new ArrayList<>();
        }
        if (containsItem(item, list)) {
            removeItem(item, list);
        }
        // For example, if 20 keywords are saved and a new one is added, the list grows to 21 and
        // subList keeps the first 20, dropping the oldest. temp copies that view into a standalone
        // ArrayList before saving.
        list.add(0, item);
        List<String> sublist = list.size() >= MAX_LIST_SIZE
                ? list.subList(0, MAX_LIST_SIZE) : list;

        temp.addAll(sublist);
        saveHistory(uid, temp);
    }
}
