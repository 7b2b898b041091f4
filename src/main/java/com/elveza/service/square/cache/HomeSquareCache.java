/*
 * Stores square-page data through CommonCache, always under the home_square_list area with version
 * 1. The common and pinned lists use fixed keys with the static userKey as sub-key, so they are
 * kept per user. After userKey changes, reads reach a different entry than before. Flags and
 * single items use key and sub-key pairs given by the caller, and loadString and saveUserValue use
 * userKey itself as the key.
 */
package com.elveza.service.square.cache;

import com.elveza.android.util.CollectionUtils;
import com.elveza.library.cache.db.CommonCache;
import com.elveza.service.square.bean.HomeSquareBean;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 页面缓存
 */
public class HomeSquareCache {
    /**
     * Shared and mutable; the list methods and the string methods read it at call time, so set it
     * before calling them.
     */
    public static String userKey = "";

    public static void saveSquareList(List<HomeSquareBean.HomeSquareDataBean.HomeSquareList> vList) {
        // 最多缓存 100 条
        if (!CollectionUtils.isEmpty(vList) && vList.size() > 100) {
            // subList returns a view backed by the caller's list, not a copy.
            vList = vList.subList(0, 100);
        }
        CommonCache
                .where("home_square_list")
                .key("home_square_list_common")
                .subKey(userKey)
                .version(1)
                .save(vList);
    }


    /**
     * Returns what saveSquareList stored for the current userKey. The anonymous TypeToken subclass
     * keeps the full generic list type, which erasure would otherwise lose.
     */
    public static List<HomeSquareBean.HomeSquareDataBean.HomeSquareList> loadSquareList() {
        return CommonCache
                .where("home_square_list")
                .key("home_square_list_common")
                .subKey(userKey)
                .version(1)
                .load(new TypeToken<List<HomeSquareBean.HomeSquareDataBean.HomeSquareList>>() {
                });
    }

    /**
     * Uses the same where, key, subKey and version as the save, so only the current user's common
     * list is deleted.
     */
    public static void clearSquareList() {
        CommonCache
                .where("home_square_list")
                .key("home_square_list_common")
                .subKey(userKey)
                .version(1).force(true).delete();
    }

    /**
     * Unlike saveSquareList, this applies no size limit.
     */
    public static void saveFixedList(List<HomeSquareBean.HomeSquareDataBean.HomeSquareFixedList> vList) {
        CommonCache
                .where("home_square_list")
                .key("home_square_list_fixed")
                .subKey(userKey)
                .version(1)
                .save(vList);
    }


    public static List<HomeSquareBean.HomeSquareDataBean.HomeSquareFixedList> loadFixedList() {
        return CommonCache
                .where("home_square_list")
                .key("home_square_list_fixed")
                .subKey(userKey)
                .version(1)
                .load(new TypeToken<List<HomeSquareBean.HomeSquareDataBean.HomeSquareFixedList>>() {
                });
    }

    public static void clearFixedList() {
        CommonCache
                .where("home_square_list")
                .key("home_square_list_fixed")
                .subKey(userKey)
                .version(1).force(true).delete();
    }

    /**
     * Only ever saves true; nothing here stores false for a flag.
     */
    public static void setFlag(String key, String value) {
        CommonCache
                .where("home_square_list")
                .key(key)
                .subKey(value)
                .version(1)
                .save(Boolean.valueOf(true));
    }

    /**
     * Passes false as the default to get, so a flag that was never set reads as false.
     */
    public static boolean getFlag(String key, String value) {
        return CommonCache
                .where("home_square_list")
                .key(key)
                .subKey(value)
                .version(1).get(Boolean.class, Boolean.valueOf(false)).booleanValue();
    }

    public static void saveSquareItem(String key, String value, HomeSquareBean.HomeSquareDataBean.HomeSquareList data) {
        CommonCache
                .where("home_square_list")
                .key(key)
                .subKey(value)
                .version(1)
                .save(data);
    }

    /**
     * Passes null as the default, so a missing item comes back as null.
     */
    public static HomeSquareBean.HomeSquareDataBean.HomeSquareList loadSquareItem(String key, String value) {
        return CommonCache
                .where("home_square_list")
                .key(key)
                .subKey(value)
                .version(1)
                .get(HomeSquareBean.HomeSquareDataBean.HomeSquareList.class, null);
    }


    /**
     * Uses userKey as the key with no sub-key, a slot separate from the list entries, and falls
     * back to an empty string when nothing is stored.
     */
    public static String loadString() {
        return CommonCache
                .where("home_square_list")
                .key(userKey)
                .version(1).get(String.class, "");
    }

    /**
     * Stores uid under key userKey, the same slot that loadString reads.
     */
    public static void saveUserValue(String uid) {
        CommonCache
                .where("home_square_list")
                .key(userKey)
                .version(1)
                .save((Object) uid);
    }
}
