/*
 * Keeps a per-account list of post drafts in CommonCache, under a key made of a fixed prefix plus
 * the current account UID and a fixed cache version. Each public method reads the whole list,
 * changes it in memory and writes the whole list back, so the methods share no in-memory state
 * between calls. A draft is identified by its timestamp. Saving replaces a draft with the same
 * timestamp and appends the new one, deleting removes the first match, and reading returns the
 * stored list as is.
 */
package com.elveza.android.gubainfo.util.db;

import android.support.annotation.Nullable;

import com.elveza.account.AccountManager;
import com.elveza.android.gubainfo.network.bean.DraftsData;
import com.elveza.android.util.CollectionUtils;
import com.elveza.library.cache.db.CommonCache;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 帖子草稿箱缓存
 */
public class DraftsCache {

    /**
     * Prefix only: every call appends AccountManager.accountInfo.getUID(), so each account reads
     * and writes its own draft list.
     */
    private static final String CACHE_KEY = "DraftsCache";

    // 草稿箱缓存版本
    private static final int CACHE_VERSION = 101;

    // 草稿箱缓存最大长度
    private static final int MAX = 100;

    /**
     * The nested class is initialised by the JVM only when getInstance first reads its field, so
     * the single instance is created lazily and only once.
     */
    private static class Holder {
        static DraftsCache draftsCache = new DraftsCache();
    }

    private DraftsCache() {

    }

    public static DraftsCache getInstance() {
        return Holder.draftsCache;
    }

    public void saveDraft(DraftsData draftsData) {
        if (draftsData == null) {
            return;
        }

        // A null result, when nothing is stored yet, is turned into an empty list just below so
        // the save can still proceed.
        List<DraftsData> draftsDataList = CommonCache.where(CACHE_KEY + AccountManager.accountInfo.getUID())
                .version(CACHE_VERSION)
                .get(new TypeToken<List<DraftsData>>() {
                });

        if (draftsDataList == null) {
            draftsDataList = new ArrayList<>();
        }

        // 草稿箱已存在，覆盖相同时间戳的草稿
        for (Iterator<DraftsData> iterator = draftsDataList.iterator(); iterator.hasNext(); ) {
            DraftsData draftsData1 = iterator.next();
            if (draftsData1 == null) {
                continue;
            }
            // The timestamp acts as the draft's identity. The break stops after the first match,
            // so only one older copy is removed and the loop never keeps iterating after a
            // removal.
            if (draftsData1.getTimeMillis() == draftsData.getTimeMillis()) {
                iterator.remove();
                break;
            }
        }

        // 草稿箱添加一条草稿
        draftsDataList.add(draftsData);

        // 超过最大长度，删除最早时间的草稿
        if (draftsDataList.size() > MAX) {
            // New drafts are always appended, so index 0 holds the oldest entry. For example, with
            // 100 stored drafts a new one makes 101 and the first is dropped. A replaced draft
            // moves to the end, because it was removed and re-added.
            draftsDataList.remove(0);
        }

        // 保存到缓存
        CommonCache.where(CACHE_KEY + AccountManager.accountInfo.getUID())
                .version(CACHE_VERSION)
                .put(draftsDataList);
    }

    public void deleteDraft(DraftsData draftsData) {
        if (draftsData == null) {
            return;
        }

        List<DraftsData> draftsDataList = CommonCache.where(CACHE_KEY + AccountManager.accountInfo.getUID())
                .version(CACHE_VERSION)
                .get(new TypeToken<List<DraftsData>>() {
                });

        // With a null or empty stored list there is nothing to match, and the cache is left
        // untouched.
        if (CollectionUtils.isEmpty(draftsDataList)) {
            return;
        }

        // 草稿箱包含相同时间戳的草稿
        for (int pos = 0; pos < draftsDataList.size(); pos++) {
            DraftsData draftsData1 = draftsDataList.get(pos);
            if (draftsData1 == null) {
                continue;
            }
            // 相同时间戳
            if (draftsData1.getTimeMillis() == draftsData.getTimeMillis()) {
                // 删除草稿
                draftsDataList.remove(pos);

                // 保存到缓存
                CommonCache.where(CACHE_KEY + AccountManager.accountInfo.getUID())
                        .version(CACHE_VERSION)
                        .put(draftsDataList);
                // The break ends the loop right after the single removal and write-back, so
                // indexes never shift under the loop and only the first matching draft is deleted.
                break;
            }
        }
    }

    /**
     * Returns null when nothing has been stored for this account. Otherwise the list is in
     * insertion order, oldest first.
     */
    @Nullable
    public List<DraftsData> getDraftList() {
        List<DraftsData> draftsDataList = CommonCache.where(CACHE_KEY + AccountManager.accountInfo.getUID())
                .version(CACHE_VERSION)
                .get(new TypeToken<List<DraftsData>>() {
                });
        return draftsDataList;
    }

}
