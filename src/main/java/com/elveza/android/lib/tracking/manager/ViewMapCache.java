package com.elveza.android.lib.tracking.manager;

import android.util.LruCache;

import com.elveza.android.lib.tracking.data.TrackDataEntity;
import com.elveza.android.lib.tracking.data.TrackViewEntity;
import com.elveza.android.lib.tracking.utils.CacheUtils;
import com.elveza.android.lib.tracking.utils.TrackBuilder;

import java.util.HashMap;
import java.util.List;

/**
 * 页面视图缓存，单例 + {@link LruCache}。
 * <p>
 * 通过本类获取页面的视图映射。缓存策略：
 * <ul>
 *   <li>优先从 {@link #cache} 取缓存，未命中则从本地存储读取并合并灰度配置</li>
 *   <li>合并后回写缓存，下次直接命中</li>
 * </ul>
 * <p>
 * 缓存容量为 20 个页面 (sourceTag)，超出时 LRU 淘汰最久未使用的页面。
 */
public class ViewMapCache {

    private static ViewMapCache instance;

    /**
     * LruCache's default sizeOf counts entries, so at most 20 sourceTags are held.
     */
    private final LruCache<String, HashMap<String, TrackViewEntity>> cache = new LruCache<>(20);

    private ViewMapCache() {
    }

    public static ViewMapCache getInstance() {
        synchronized (ViewMapCache.class) {
            if (instance == null) {
                instance = new ViewMapCache();
            }
            return instance;
        }
    }

    /**
     * 获取指定页面的视图映射缓存。
     * <p>
     * 整体流程：
     * <ol>
     *   <li>从 cache（LruCache）按 sourceTag 取缓存</li>
     *   <li>未命中则调用 CacheUtils.loadViews 读取并解析为 HashMap</li>
     *   <li>从 GrayConfigManager 获取灰度白/黑名单，按 sourceTag 合并增删</li>
     *   <li>结果非空时写入 cache，然后返回</li>
     * </ol>
     *
     * @param sourceTag 页面标识
     * @return 该页面的视图映射 HashMap（合并灰度后），Value = TrackViewEntity 配置对象
     */
    public synchronized HashMap<String, TrackViewEntity> getViewMap(String sourceTag) {
        // 1. 从LruCache中获取缓存
        HashMap<String, TrackViewEntity> trackedViewMap = cache.get(sourceTag);
        // 2. 缓存不存在，从本地存储中获取
        if (trackedViewMap == null) {
            // The map read here is changed in place by addViews and removeViews before it is
            // cached.
            trackedViewMap = CacheUtils.loadViews(sourceTag);
            // 3. 提取灰度配置的白名单和黑名单，按 sourceTag 直接合并增删
            GrayConfigManager grayMgr = GrayConfigManager.getInstance();
            HashMap<String, TrackDataEntity.ConfigData> trackedWhiteMap = grayMgr.getTrackedWhiteMap();
            if (trackedWhiteMap != null) {
                TrackDataEntity.ConfigData trackedData = trackedWhiteMap.get(sourceTag);
                if (trackedData != null) {
                    trackedViewMap = addViews(trackedViewMap, trackedData.trackedViewTreeList);
                }
            }
            // The black list is applied after the white list, so a view listed in both ends up
            // removed.
            HashMap<String, TrackDataEntity.ConfigData> trackedBlackMap = grayMgr.getTrackedBlackMap();
            if (trackedBlackMap != null) {
                TrackDataEntity.ConfigData trackedData = trackedBlackMap.get(sourceTag);
                if (trackedData != null) {
                    trackedViewMap = removeViews(trackedViewMap, trackedData.trackedViewTreeList);
                }
            }
            // 4. 放入LruCache缓存
            if (trackedViewMap != null) {
                // A null result is not cached, so the next call reads storage again. A cached map
                // keeps the gray merge from its first load.
                cache.put(sourceTag, trackedViewMap);
            }
        }
        return trackedViewMap;
    }

    /**
     * 给缓存 HashMap 增加视图项。HashMap.put 自动覆盖重复键。
     *
     * @param viewMap           当前缓存 HashMap，为 null 时新建
     * @param trackedViewList   要添加的配置数据列表
     * @return 新增后的缓存 HashMap；出现异常时返回 null
     */
    public HashMap<String, TrackViewEntity> addViews(HashMap<String, TrackViewEntity> viewMap,
                                                              List<TrackViewEntity> trackedViewList) {
        // Any throw discards the partly filled map and returns null, which getViewMap then leaves
        // uncached.
        try {
            if (viewMap == null) {
                viewMap = new HashMap<>();
            }
            if (trackedViewList == null) {
                return viewMap;
            }
            for (TrackViewEntity config : trackedViewList) {
                String key = TrackBuilder.joinPath(config.fragmentTag, config.path);
                viewMap.put(key, config);
            }
        } catch (Throwable t) {
            viewMap = null;
        }
        return viewMap;
    }

    /**
     * 从缓存 HashMap 移除视图项。
     *
     * @param viewMap     当前缓存 HashMap
     * @param trackedData 要移除的配置数据列表
     * @return 移除后的缓存 HashMap；viewMap 为 null 或出现异常时返回 null
     */
    public HashMap<String, TrackViewEntity> removeViews(HashMap<String, TrackViewEntity> viewMap,
                                                                 List<TrackViewEntity> trackedData) {
        // A null map stays null. Removal needs something stored or added by the white list first.
        if (viewMap == null) {
            return null;
        }
        if (trackedData == null) {
            return viewMap;
        }
        try {
            for (TrackViewEntity config : trackedData) {
                String key = TrackBuilder.joinPath(config.fragmentTag, config.path);
                viewMap.remove(key);
            }
        } catch (Throwable t) {
            viewMap = null;
        }
        return viewMap;
    }
}
