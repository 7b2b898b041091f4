/*
 * Keeps a most-recent-first list of up to ten people picked from the @-mention search, stored per
 * account through CommonCache under one cache id and version. Both row adapters in this package
 * call the save method on every pick. The saver allows for the getter returning null when nothing
 * is stored yet.
 */
package com.elveza.android.gubainfo.adapter.atfollow;

import android.text.TextUtils;

import com.elveza.android.gubainfo.network.bean.UserInfo;
import com.elveza.library.cache.db.CommonCache;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class SearchAtFollowCache {
    private static final int MAX_COUNT = 10;
    public static final String CACHE_GUBA_FOLLOWER = "search_at_follow";
    public static final String CACHE_ID = "guba_post_search_at_follow";
    public static final int CACHE_VERSION = 1;

    public static void saveClickAtPersonList(String uid, UserInfo info) {
        if (TextUtils.isEmpty(uid) || info == null) {
            return;
        }
        // Stays -1 unless the picked user id is already stored, so each id appears once. Example:
        // with [A,B,C] stored, picking B removes index 1 and inserts B at 0, giving [B,A,C].
        int duplicationIndex = -1;
        List<UserInfo> list = getClickAtPersonList(uid);
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                UserInfo userInfo = list.get(i);
                if(TextUtils.equals(info.getUser_id(),userInfo.getUser_id())) {
                    duplicationIndex = i;
                    break;
                }
            }
        } else {
            list = new ArrayList<UserInfo>();
        }
        if (duplicationIndex > -1) {
            list.remove(duplicationIndex);
        }
        list.add(0, info);
        // The result is copied into a fresh list rather than saving a subList view. With ten
        // stored plus a new pick, the size reaches 11 and the oldest, last entry is cut.
        List<UserInfo> saveList = new ArrayList<UserInfo>();
        if(list.size() > MAX_COUNT) {
            saveList.addAll(list.subList(0, MAX_COUNT));
        } else {
            saveList.addAll(list);
        }
        CommonCache.where(CACHE_ID).withKey(uid + CACHE_GUBA_FOLLOWER).withVersion(CACHE_VERSION).save(saveList);
    }

    /**
     * The key is the user id followed by CACHE_GUBA_FOLLOWER, so each account has its own list.
     * The TypeToken gives the loader the element type.
     */
    public static List<UserInfo> getClickAtPersonList(String uid) {
        return CommonCache.where(CACHE_ID).withKey(uid + CACHE_GUBA_FOLLOWER).withVersion(CACHE_VERSION).load(new TypeToken<List<UserInfo>>() {
        });
    }
}
