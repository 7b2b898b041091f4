/*
 * Keeps a per-item collected flag in a CommonCache table with a one-day expiry. Entries are keyed
 * by the given string followed by a fixed suffix, and setCollected and isCollected build the same
 * key.
 */
package com.elveza.android.cfh.home.follow;

import com.elveza.library.cache.db.CommonCache;
import com.google.gson.reflect.TypeToken;

public class FollowCollectStateCache {

    private static final String TABLE_NAME = "home_follow_post_collect_state";
    private static final String KEY_USER_COLLECT = "home_item_collect";
    private static final int CACHE_DAY = 1;

    /**
     * 保存收藏状态
     */
    public static void setCollected(String bean,boolean collect) {

        CommonCache
                .where(TABLE_NAME)
                .key(bean + KEY_USER_COLLECT)
                .expireDays(CACHE_DAY)
                .save(Boolean.valueOf(collect));
    }

    /**
     * 是否已收藏
     */
    public static boolean isCollected(String bean) {

        // Boolean.TRUE.equals turns a missing or null entry into false.
        return Boolean.TRUE.equals(CommonCache
                .where(TABLE_NAME)
                .key(bean + KEY_USER_COLLECT)
                .expireDays(CACHE_DAY)
                .get(new TypeToken<Boolean>() {
        }));
    }

}
