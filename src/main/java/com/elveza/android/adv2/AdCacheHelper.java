/*
 * Persists per-user, per-position display records and cached ad responses in CommonCache. Every
 * entry sits under the ADConfig.adCacheKey bucket with version 1 and uses a page key as its second
 * key. Position records build their third key from the current account UID, a record-type prefix
 * and the position key, while cached responses use the request's args key instead.
 * recordVisibleExpose, recordClickExpose and recordItemClose load, update and save their entry
 * inside a Job; the cache*, save* and recordExposure methods overwrite an entry directly on the
 * calling thread.
 */
package com.elveza.android.adv2;

import android.text.TextUtils;

import com.elveza.account.AccountManager;
import com.elveza.android.adv2.bean.AdItem;
import com.elveza.android.adv2.bean.AdPosition;
import com.elveza.android.adv2.bean.AdRequest;
import com.elveza.android.adv2.bean.AdResponse;
import com.elveza.android.adv2.util.AdUtils;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.config.ADConfig;
import com.elveza.library.cache.db.CommonCache;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

/**
 * 辅助记录 广告的曝光，展现，以及其他需要用于展示控制的信息
 */
public class AdCacheHelper {

    /**
     * 记录每个 广告位上的 广告进行了几次曝光
     */
    static void cacheVisibleExposeMap(final AdPosition position, final HashMap<String, Integer> visibleExposeMap) {
        // A null position gives no key to write under, so nothing is stored; the same guard opens
        // every method here that takes an AdPosition.
        if (position == null) {
            return;
        }
        // Key3 joins the account UID and the position key, so counts are kept apart per user: for
        // UID "42" and position key "banner" the key is "42|AdPositionVisibleExpose-banner". The
        // given map replaces whatever was stored.
        CommonCache.where(ADConfig.adCacheKey.get())
                .withKey2(position.getPageKey())
                .withKey3(AccountManager.AccountInfo2.getUID() + "|AdPositionVisibleExpose-" + position.getPositionKey())
                .withVersion(1)
                .save(visibleExposeMap);
    }

    /**
     * 记录 一个广告曝光了一次
     */
    public static void recordVisibleExpose(final AdPosition position, final AdItem item) {
        // Null input returns before any Job is created, so no work is queued.
        if (item == null || position == null) {
            return;
        }
        // The load, increment and save run inside a Job rather than in this method's body, so the
        // caller gets no result or error from them.
        new Job() {
            @Override
            protected State execute() {
                String eid = item.getEid();
                // An item without an eid has no map key, so the job ends as a failure and leaves
                // the stored counts unchanged.
                if (TextUtils.isEmpty(eid)) {
                    return State.failure();
                }
                HashMap<String, Integer> visibleExposeMap = loadVisibleExposeMap(position);
                if (visibleExposeMap == null) {
                    // No stored map yet, as on the first exposure for this user and position,
                    // starts an empty one.
                    visibleExposeMap = new HashMap<String, Integer>(1);
                }
                Integer param = visibleExposeMap.get(eid);
                // A missing count is treated as 0 before the increment: with stored {"e1": 2},
                // recording e1 gives {"e1": 3}, and recording e2 then adds "e2": 1.
                if (param == null) {
                    param = 0;
                }
                param++;
                visibleExposeMap.put(eid, param);

                // Writes under the same key that loadVisibleExposeMap reads, so the next load sees
                // the incremented count.
                CommonCache.where(ADConfig.adCacheKey.get())
                        .withKey2(position.getPageKey())
                        .withKey3(AccountManager.AccountInfo2.getUID() + "|AdPositionVisibleExpose-" + position.getPositionKey())
                        .withVersion(1)
                        .save(visibleExposeMap);
                return State.success();
            }
        }.start();

    }

    /**
     * 获取每个 广告位上的 广告进行的曝光次数
     */
    static HashMap<String, Integer> loadVisibleExposeMap(final AdPosition position) {
        if (position == null) {
            return null;
        }
        // Reads back the map saved by cacheVisibleExposeMap or recordVisibleExpose; the TypeToken
        // keeps the values typed as Integer. Callers here treat a null result as no counts yet.
        return CommonCache.where(ADConfig.adCacheKey.get())
                .withKey2(position.getPageKey())
                .withKey3(AccountManager.AccountInfo2.getUID() + "|AdPositionVisibleExpose-" + position.getPositionKey())
                .withVersion(1)
                .getAs(new TypeToken<HashMap<String, Integer>>() {
                });
    }

    /**
     * 记录每个 广告位上的 广告进行了几次展现曝光
     */
    static void cacheClickExposeMap(final AdPosition position, final HashMap<String, Integer> clickExposeMap) {
        if (position == null) {
            return;
        }
        // Same key layout as the visible-exposure entry but with the AdPositionClickExpose prefix,
        // so the two counters are stored apart.
        CommonCache.where(ADConfig.adCacheKey.get())
                .withKey2(position.getPageKey())
                .withKey3(AccountManager.AccountInfo2.getUID() + "|AdPositionClickExpose-" + position.getPositionKey())
                .withVersion(1)
                .save(clickExposeMap);
    }

    /**
     * 记录 一个广告展现过一次
     */
    public static void recordClickExpose(final AdPosition position, final AdItem item) {
        if (item == null || position == null) {
            return;
        }
        new Job() {
            @Override
            protected State execute() {
                String eid = item.getEid();
                if (TextUtils.isEmpty(eid)) {
                    return State.failure();
                }
                // Mirrors recordVisibleExpose step for step against the click-exposure entry: an
                // empty eid fails, a missing map or count starts at zero, then the whole map is
                // saved back.
                HashMap<String, Integer> clickExposeMap = loadClickExposeMap(position);
                if (clickExposeMap == null) {
                    clickExposeMap = new HashMap<String, Integer>(1);
                }
                Integer param = clickExposeMap.get(eid);
                if (param == null) {
                    param = 0;
                }
                param++;
                clickExposeMap.put(eid, param);

                CommonCache.where(ADConfig.adCacheKey.get())
                        .withKey2(position.getPageKey())
                        .withKey3(AccountManager.AccountInfo2.getUID() + "|AdPositionClickExpose-" + position.getPositionKey())
                        .withVersion(1)
                        .save(clickExposeMap);
                return State.success();
            }
        }.start();

    }

    /**
     * 获取每个 广告位上的 广告进行的展现曝光次数
     */
    static HashMap<String, Integer> loadClickExposeMap(final AdPosition position) {
        if (position == null) {
            return null;
        }
        // Returns the map written by cacheClickExposeMap or recordClickExpose under the
        // click-exposure key.
        return CommonCache.where(ADConfig.adCacheKey.get())
                .withKey2(position.getPageKey())
                .withKey3(AccountManager.AccountInfo2.getUID() + "|AdPositionClickExpose-" + position.getPositionKey())
                .withVersion(1)
                .getAs(new TypeToken<HashMap<String, Integer>>() {
                });
    }

    /**
     * 记录 广告全局关闭的状态
     */
    public static void saveClose(final AdPosition position, String value) {
        if (position == null) {
            return;
        }
        // Stores the caller's string as given under the AdPositionClose key; loadClose and
        // loadCloseByKey read this same entry.
        CommonCache.where(ADConfig.adCacheKey.get())
                .withKey2(position.getPageKey())
                .withKey3(AccountManager.AccountInfo2.getUID() + "|AdPositionClose-" + position.getPositionKey())
                .withVersion(1)
                .save(value);
    }

    /**
     * 获取 广告全局关闭的状态
     */
    public static String loadClose(final AdPosition position) {
        if (position == null) {
            return null;
        }
        // Returns the string last passed to saveClose for this user and position.
        return CommonCache.where(ADConfig.adCacheKey.get())
                .withKey2(position.getPageKey())
                .withKey3(AccountManager.AccountInfo2.getUID() + "|AdPositionClose-" + position.getPositionKey())
                .withVersion(1)
                .getAs(String.class);
    }

    /**
     * 获取 广告全局关闭的状态
     */
    public static String loadCloseByKey(final String pageKey, final String positionKey) {
        // Takes raw page and position keys instead of an AdPosition; a null or empty key returns
        // null without a cache read. With keys equal to a position's getPageKey and getPositionKey
        // it reads exactly the entry loadClose reads.
        if (TextUtils.isEmpty(pageKey) || TextUtils.isEmpty(positionKey)) {
            return null;
        }
        return CommonCache.where(ADConfig.adCacheKey.get())
                .withKey2(pageKey)
                .withKey3(AccountManager.AccountInfo2.getUID() + "|AdPositionClose-" + positionKey)
                .withVersion(1)
                .getAs(String.class);
    }

    /**
     * 记录每个广告位上各广告的可见状态
     *
     * @see #loadItemCloseMap(AdPosition)
     * @see #recordItemClose(AdPosition, AdItem)
     */
    static void cacheItemCloseMap(final AdPosition position, final Map<String, String> itemCloseMap) {
        if (position == null) {
            return;
        }
        // Overwrites the whole eid-to-string map for the position under the AdPositionItemClose
        // key.
        CommonCache.where(ADConfig.adCacheKey.get())
                .withKey2(position.getPageKey())
                .withKey3(AccountManager.AccountInfo2.getUID() + "|AdPositionItemClose-" + position.getPositionKey())
                .withVersion(1)
                .save(itemCloseMap);
    }

    /**
     * 记录广告已经被关闭
     */
    public static void recordItemClose(final AdPosition position, final AdItem item) {
        if (position == null || item == null) {
            return;
        }
        // As with the exposure counters, the update runs in a Job and the caller does not see its
        // outcome.
        new Job() {
            @Override
            protected State execute() {
                String eid = item.getEid();
                if (TextUtils.isEmpty(eid)) {
                    return State.failure();
                }
                Map<String, String> itemCloseMap = loadItemCloseMap(position);
                if (itemCloseMap == null) {
                    itemCloseMap = new HashMap<>(1);
                }
                // Each eid maps to the AdUtils.getTodayStart() value current when it was closed;
                // closing the same item again replaces that value rather than adding a second one.
                itemCloseMap.put(eid, AdUtils.getTodayStart());

                CommonCache.where(ADConfig.adCacheKey.get())
                        .withKey2(position.getPageKey())
                        .withKey3(AccountManager.AccountInfo2.getUID() + "|AdPositionItemClose-" + position.getPositionKey())
                        .withVersion(1)
                        .save(itemCloseMap);
                return State.success();
            }
        }.start();
    }

    /**
     * 获取每个广告位上各广告的可见状态
     *
     * @see #cacheItemCloseMap(AdPosition, Map)
     */
    static Map<String, String> loadItemCloseMap(final AdPosition position) {
        if (position == null) {
            return null;
        }
        // The TypeToken asks for a String-to-String map, matching what recordItemClose and
        // cacheItemCloseMap save.
        return CommonCache.where(ADConfig.adCacheKey.get())
                .withKey2(position.getPageKey())
                .withKey3(AccountManager.AccountInfo2.getUID() + "|AdPositionItemClose-" + position.getPositionKey())
                .withVersion(1)
                .getAs(new TypeToken<Map<String, String>>() {
                });
    }

    /**
     * 记录广告位已经被曝光
     */
    public static void recordExposure(final AdPosition position) {
        if (position == null) {
            return;
        }
        // Unlike the item records above, this writes on the calling thread and stores only
        // AdUtils.getTodayStart(), replacing any earlier value.
        CommonCache.where(ADConfig.adCacheKey.get())
                .withKey2(position.getPageKey())
                .withKey3(AccountManager.AccountInfo2.getUID() + "|AdPositionExposure-" + position.getPositionKey())
                .withVersion(1)
                .save(AdUtils.getTodayStart());
    }

    /**
     * 获取广告位的曝光记录
     */
    public static String loadExposure(final AdPosition position) {
        if (position == null) {
            return null;
        }
        // Returns the value stored by recordExposure for this user and position.
        return CommonCache.where(ADConfig.adCacheKey.get())
                .withKey2(position.getPageKey())
                .withKey3(AccountManager.AccountInfo2.getUID() + "|AdPositionExposure-" + position.getPositionKey())
                .withVersion(1)
                .getAs(String.class);
    }

    /**
     * Caches a whole AdResponse under page key and args key with no UID prefix, so any request
     * with the same two keys reads it back. A null request writes nothing. The entry gets a fixed
     * expire() value, and the dispatcher also checks Data.isExpire against the request's own
     * expiry time.
     */
    static void cacheResponse(AdRequest<?> data, AdResponse spanningData) {
        if (data == null) {
            return;
        }
        CommonCache.where(ADConfig.adCacheKey.get())
                .withKey2(data.getPageKey())
                .withKey3(data.getArgsKey())
                .withVersion(1)
                .expire(86400000L)
                .save(spanningData);
    }

    /**
     * Returns the response stored by cacheResponse for the same page and args keys;
     * AdRequestDispatcher treats a null result, or one without data, as a cache miss.
     */
    static AdResponse loadCachedResponse(AdRequest<?> data) {
        if (data == null) {
            return null;
        }
        return CommonCache.where(ADConfig.adCacheKey.get())
                .withKey2(data.getPageKey())
                .withKey3(data.getArgsKey())
                .withVersion(1)
                .getAs(AdResponse.class);
    }
}
