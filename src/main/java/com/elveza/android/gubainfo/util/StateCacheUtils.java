/*
 * Keeps per-account string states, such as like, follow or shield values by post or user id, in a
 * two-level cache. The in-memory map is checked first, and CommonCache is read on a miss. Each
 * state key plus the current UID names one StateCacheMap, which holds entries by id plus a
 * priority queue ordered by time, so the oldest are evicted beyond a per-key limit. Every write
 * stamps the map's version with the current time, letting callers snapshot versions with
 * getVersionList and later ask checkNeedUpdate whether any changed. Writes always go to memory and
 * go to CommonCache only when requested.
 */
package com.elveza.android.gubainfo.util;

import android.support.annotation.NonNull;

import com.elveza.account.AccountManager;
import com.elveza.library.cache.db.CommonCache;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

/**
 *
 * 应用内state缓存
 * 用于缓存内部关注的帖子或者用户的状态，不用每次页面刷新都要拉取这些状态。
 */
public class StateCacheUtils {

    public static final String IS_LIKE_KEY = "IS_LIKE_KEY";//是否点赞的key
    public static final String IS_FOLLOW_KEY = "IS_FOLLOW_KEY";//是否关注的key
    public static final String IS_SHIELD_KEY = "IS_SHIELD_KEY";//是否屏蔽的key

    /**
     * Shared by every CommonCache read and write in this class.
     */
    private static final int STATE_CACHE_VERSION = 1; // EM 缓存版本id

    /**
     * Keyed by state key plus UID, so each account has its own entries. This map is never
     * reassigned here; getDataList reads it first and falls back to CommonCache on a miss.
     */
    private static Map<String, StateCacheMap> dataCache = new HashMap<>(); //内存缓存
    /**
     * Changed only by setUpdateTime, and only for the two like keys, so writes under other keys
     * leave it as is.
     */
    private static long updateTime = 0;//只记录点赞相关的更新时间

    /**
     *只有点赞相关的才允许使用这个更新的时间
     */
    public static long getUpdateTime() {
        return updateTime;
    }

    public static void setUpdateTime(String key) {
        // Matches only keys built as a LikePostIdType constant followed by "#IS_LIKE_KEY"; the
        // plain IS_LIKE_KEY constant never equals either string.
        if ((LikePostIdType.REPLY_ID + "#IS_LIKE_KEY").equals(key) || (LikePostIdType.GUBA_ID + "#IS_LIKE_KEY").equals(key)) {
            updateTime = System.currentTimeMillis();
        }
    }

    /**
     * 添加缓存
     *
     * @param key    这个帖子点赞的key
     * @param postId post的id
     * @param time   缓存的时间,用于排序
     * @param value  对应的值
     * @param save   是否同时写入本地存储
     */
    public static void saveState(String key, String postId, long time, String value, boolean save) {

        // Loads from memory or storage; a new map is created only when neither holds one for this
        // key and account.
        StateCacheMap stateCacheMap = getDataList(key);

        if (stateCacheMap == null) {
            stateCacheMap = new StateCacheMap();
        }
        // Re-saving an existing id replaces the old entry and re-orders it by the new time.
        stateCacheMap.addStateCacheBean(new StateCacheBean(postId, time, value));
        // Trimming happens after the add, so at most maxCount entries remain. For example, with
        // 1000 like entries, the 1001st add evicts the entry with the smallest time.
        stateCacheMap.clean(maxCount(key));
        saveDataList(key, stateCacheMap, save);
    }

    /**
     * 添加缓存
     *
     * @param key    这个帖子点赞的key
     * @param postId post的id
     * @param value  对应的值
     * @param save   是否同时写入本地存储
     */
    public static void saveState(String key, String postId, String value, boolean save) {
        // Uses the current time as the sort index, so the most recent writes are the last to be
        // evicted.
        saveState(key, postId, System.currentTimeMillis(), value, save);

    }

    /**
     * 删除对应的值
     *
     * @param save   是否同时写入本地存储
     */
    public static void removeState(String key, String postId, boolean save) {
        StateCacheMap stateCacheMap = getDataList(key);

        if (stateCacheMap != null) {
            stateCacheMap.remove(postId);
            saveDataList(key, stateCacheMap, save);
            stateCacheMap.updateVersion();
            setUpdateTime(key);
        }
    }

    /**
     *
     * @param key 之前保存的key
     * @param postId 查询的id
     */
    public static String getState(String key, String postId) {
        // Returns null when the key has no map or the id is absent.
        StateCacheMap stateCacheMap = getDataList(key);

        if (stateCacheMap != null) {
            StateCacheBean stateCacheBean = stateCacheMap.getStateCacheBean(postId);
            if (stateCacheBean != null) {
                return stateCacheBean.value;

            }
        }
        return null;
    }

    /**
     * @param key    同上
     * @param postId 同上
     * @param def    默认的值
     * @return 值
     */
    public static String getState(String key, String postId, String def) {
        String state = getState(key, postId);
        if (state != null) {
            return state;
        }
        return def;
    }

    /**
     * Keys with no map report 0, the same value checkNeedUpdate expects for a missing map.
     */
    public static List<Long> getVersionList(String[] keys) {
        List<Long> versionList = new ArrayList<>();
        for (String key : keys) {
            if (getDataList(key) != null) {
                versionList.add(getDataList(key).getVersion());
            } else {
                versionList.add(0l);
            }
        }
        return versionList;
    }

    /**
     * Returns true on a length mismatch or when any key's current version differs from the
     * snapshot at the same position. A map that appeared after a 0 snapshot counts as changed, as
     * does a missing map whose snapshot was non-zero.
     */
    public static boolean checkNeedUpdate(String[] keys, List<Long> versionList) {
        if (keys.length != versionList.size()) {
            return true;
        }
        for (int i = 0; i < keys.length; i++) {
            StateCacheMap stateCacheMap = getDataList(keys[i]);
            // The long version is compared with the unboxed Long from the list, so the comparison
            // is by value.
            if ((stateCacheMap != null && getDataList(keys[i]).getVersion() != versionList.get(i)) ||
                    (stateCacheMap == null && versionList.get(i) != 0)) {
                return true;
            }
        }
        return false;
    }

    /**
     * IS_LIKE_KEY allows 1000 entries, and every other key allows 500. Keys are matched exactly,
     * so a key with a prefix before IS_LIKE_KEY gets 500.
     */
    private static int maxCount(String key) {
        if (key.equals(StateCacheUtils.IS_LIKE_KEY)) {
            return 1000;
        } else if (key.equals(StateCacheUtils.IS_FOLLOW_KEY)) {
            return 500;
        } else if (key.equals(StateCacheUtils.IS_SHIELD_KEY)) {
            return 500;
        } else {
            //默认500
            return 500;
        }
    }

    /**
     * The cache key appends the current UID, so a map saved under one account is not seen under
     * another. The method is synchronized with getDataList, so the memory put and the version
     * stamp are not interleaved with a read.
     */
    private static synchronized void saveDataList(String key, StateCacheMap stateCacheMap, boolean useCache) {


        String cacheKey = key + AccountManager.accountInfo.getUID();

        //先缓存到内存中
        if (dataCache != null) {
            dataCache.put(cacheKey, stateCacheMap);
        }

        stateCacheMap.updateVersion();

        setUpdateTime(key);

        //是否不缓存到文件,只缓存到内存
        if (useCache) {
            CommonCache.where(cacheKey)
                    .version(STATE_CACHE_VERSION)
                    .put(stateCacheMap);
        }

    }

    /**
     * 获取当前用户的缓存数据
     *
     * @param key 缓存key
     * @return 实体类
     */
    private static synchronized StateCacheMap getDataList(String key) {

        // Same key form as saveDataList: the state key followed by the UID.
        key += AccountManager.accountInfo.getUID();

        if (dataCache != null) {
            StateCacheMap memoryMap = dataCache.get(key);
            if (memoryMap != null) {
                return memoryMap;
            }
        }
        // On a memory miss the stored copy is read and kept in memory, so later reads skip
        // storage. A null result is not cached, so each miss reads storage again.
        StateCacheMap storedMap = CommonCache.where(key)
                .version(STATE_CACHE_VERSION)
                .get(StateCacheMap.class);
        if (storedMap != null && dataCache != null) {
            dataCache.put(key, storedMap);
        }
        return storedMap;
    }

    /**
     * The list follows HashMap iteration order, not time order, and is null when the key has no
     * map.
     */
    public static synchronized List<StateCacheBean> getAllData(String key) {
        if (getDataList(key) != null) {
            return getDataList(key).getAllData();
        }
        return null;
    }

    /**
     * Returns the map's version, which is the time of its last stamp, or 0 when there is no map.
     */
    public static synchronized long getUpdateTime(String key) {
        if (getDataList(key) != null) {
            return getDataList(key).getVersion();
        }
        return 0;
    }

    public static class StateCacheMap implements Serializable {


        /**
         * Maps each id to its entry. It holds the same entries as the queue, and every method
         * below updates both together.
         */
        Map<String, StateCacheBean> hashMap = new HashMap<>();

        /**
         * Ordered by StateCacheBean.compareTo, so poll returns the entry with the smallest index.
         */
        PriorityQueue<StateCacheBean> stateCacheBeans = new PriorityQueue<>();

        /**
         * Stays 0 until the first stamp; afterwards it holds the time of the last updateVersion.
         */
        private long version = 0;

        public long getVersion() {
            return version;
        }

        public void updateVersion() {
            this.version = System.currentTimeMillis();
        }

        /**
         * 添加缓存项
         */
        public void addStateCacheBean(StateCacheBean stateCacheBean) {
            // The replaced entry must leave the queue first. Otherwise clean could later poll it
            // and remove, by its id, the new entry from hashMap.
            StateCacheBean oldBean = hashMap.put(stateCacheBean.getId(), stateCacheBean);
            if (oldBean != null) {
                stateCacheBeans.remove(oldBean);
            }
            stateCacheBeans.add(stateCacheBean);
        }

        public void clean(int max) {
            // A result of zero or below means the map is within the limit, and nothing is removed.
            int removeCount = stateCacheBeans.size() - max;
            while (removeCount > 0) {
                StateCacheBean oldestBean = stateCacheBeans.poll();
                if (oldestBean != null) {
                    hashMap.remove(oldestBean.getId());
                }
                removeCount--;
            }
        }

        public void remove(String key) {
            StateCacheBean stateCacheBean = hashMap.remove(key);
            if (stateCacheBean != null) {
                stateCacheBeans.remove(stateCacheBean);
            }
        }

        public StateCacheBean getStateCacheBean(String id) {
            return hashMap.get(id);
        }

        /**
         * Returns a new list, so adding to or removing from it does not change the map.
         */
        public List<StateCacheBean> getAllData() {
            List<StateCacheBean> allData = new ArrayList<>();
            for (Map.Entry<String, StateCacheBean> entry : hashMap.entrySet()) {
                allData.add(entry.getValue());
            }
            return allData;
        }
    }

    /**
     * Entries are ordered by index only; id and value play no part in the comparison. Because
     * equals is not overridden, queue removal matches the same object.
     */
    public static class StateCacheBean implements Serializable, Comparable<StateCacheBean> {

        /**
         * 缓存进入时间,用来排序
         */
        private long index;


        private String id;//帖子id 或者 用户id


        private String value;


        public StateCacheBean(String id, long index, String value) {
            this.index = index;
            this.id = id;
            this.value = value;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }


        public long getIndex() {
            return index;
        }

        public void setIndex(long index) {
            this.index = index;
        }

        public String getValue() {

            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        @Override
        public int compareTo(@NonNull StateCacheBean o) {
            // Sorts ascending by index: comparing 5 with 9 gives -1, so the bean with index 5 is
            // polled first.
            if (this.index - o.index > 0) {
                return 1;
            } else if (this.index - o.index < 0) {
                return -1;
            } else {
                return 0;
            }
        }


    }


}
