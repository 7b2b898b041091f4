/*
 * Keeps the gray configuration in memory: per-tag maps of views to add or remove,
 * manual-collection white and black sets, and main- and child-page white and black sets. refresh
 * first replays the last gray response saved in preferences together with the page lists
 * ConfigLoader stored, then posts device and app details to TrackingConfig.buriedPointUrl and
 * applies the reply when it arrives. The per-tag maps and manual sets are replaced on each apply,
 * while the four page sets only accumulate, since nothing here removes entries. ViewMapCache reads
 * the two tag maps when it builds a page's view map.
 */
package com.elveza.android.lib.tracking.manager;

import com.elveza.android.lib.tracking.Tracker;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.tracking.TrackingConfig;
import com.elveza.android.lib.tracking.core.data.BasicInfoEntity;
import com.elveza.android.lib.tracking.core.http.HttpClient;
import com.elveza.android.lib.tracking.core.http.HttpHelper;
import com.elveza.android.lib.tracking.core.log.TrackLog;
import com.elveza.android.lib.tracking.core.utils.JsonUtils;
import com.elveza.android.lib.tracking.core.utils.PreferenceUtils;
import com.elveza.android.lib.tracking.data.GrayEntity;
import com.elveza.android.lib.tracking.data.TrackDataEntity;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * 灰度配置管理器，单例。
 * <p>
 * 负责从远端拉取灰度配置并解析缓存，管理以下名单：
 * <br>1. 埋点配置白/黑名单 — 按页面 sourceTag 增删视图配置
 * <br>2. 手动采集白/黑名单
 * <br>3. 页面级名单 — 主页面黑/白名单 + 子页面白/黑名单
 * <br>
 * 灰度配置先从本地缓存加载，然后拉取远端更新。
 */
public class GrayConfigManager {
    private static GrayConfigManager instance;
    /**
     * Null until a gray response with data is applied, and null again when a response has no white
     * list; callers must check.
     */
    private HashMap<String, TrackDataEntity.ConfigData> trackedWhiteMap;
    private HashMap<String, TrackDataEntity.ConfigData> trackedBlackMap;
    /**
     * Replaced wholesale by the parsed set on each apply, which may make it null; isManualWhite
     * and isManualBlack treat null as no match.
     */
    private HashSet<String> manualWhiteSet = new HashSet<>();
    private HashSet<String> manualBlackSet = new HashSet<>();

    /**
     * Public and only ever added to, from gray data and from the lists ConfigLoader saved.
     */
    public HashSet<String> mainPageWhiteSet = new HashSet<>();
    public HashSet<String> mainPageBlackSet = new HashSet<>();

    public HashSet<String> childPageWhiteSet = new HashSet<>();
    public HashSet<String> childPageBlackSet = new HashSet<>();

    private GrayConfigManager() {
    }

    public static GrayConfigManager getInstance() {
        synchronized (GrayConfigManager.class) {
            if (instance == null) {
                instance = new GrayConfigManager();
            }
            return instance;
        }
    }

    /**
     * Cached data is applied synchronously first, so the lists are usable before the network
     * reply, which then replaces the tag maps and manual sets.
     */
    public void refresh() {
        refreshData();
        fetchGrayData();
    }

    private void fetchGrayData() {
        HashMap<String, Object> params = new HashMap<>();
        BasicInfoEntity basicInfoEntity = BasicInfoEntity.get();
        Tracker tracker = Tracking.getTracker();
        // The body is a JSON object of five fields: euid and app version from BasicInfoEntity, the
        // tracker's device id as uid, the product code, and the fixed device type "android".
        params.put("euid", basicInfoEntity.getEuid());
        params.put("uid", tracker.getDeviceId());
        params.put("productAppKey", TrackingConfig.productCode);
        params.put("version", basicInfoEntity.getAppVersion());
        params.put("deviceType", "android");
        HttpHelper.postJson(TrackingConfig.buriedPointUrl, JsonUtils.toJson(params), new HttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                // The raw body is saved before parsing, so refreshData replays exactly this reply
                // on the next refresh.
                PreferenceUtils.putString("emTrackGrayData", response);
                GrayEntity entity = JsonUtils.fromJson(response, GrayEntity.class);
                applyGrayData(entity);
            }

            // On failure nothing changes; the data applied from the cache stays in effect.
            @Override
            public void onFailure(String message) {

            }
        });
    }

    private void refreshData() {
        // Gray data is applied before the ConfigLoader lists, but since page sets are unions the
        // order only matters for the tag maps and manual sets, which these lists never touch.
        String grayStr = PreferenceUtils.getString("emTrackGrayData", null);
        if (grayStr != null) {
            GrayEntity entity = JsonUtils.fromJson(grayStr, GrayEntity.class);
            applyGrayData(entity);
        }

        String trackPageBlackList = PreferenceUtils.getString("trackPageBlackList", null);
        if (trackPageBlackList != null) {
            // The unchecked cast relies on the TypeToken requesting a HashSet; a null result adds
            // nothing.
            HashSet<String> set = (HashSet<String>) JsonUtils.fromJsonType(trackPageBlackList, new TypeToken<HashSet<String>>() {
            }.getType());
            if (set != null) {
                addMainPageBlack(set);
            }
        }
        String trackChildWhiteList = PreferenceUtils.getString("trackChildWhiteList", null);
        if (trackChildWhiteList != null) {
            HashSet<String> set = (HashSet<String>) JsonUtils.fromJsonType(trackChildWhiteList, new TypeToken<HashSet<String>>() {
            }.getType());
            if (set != null) {
                addChildPageWhite(set);
            }
        }

        String trackChildBlackList = PreferenceUtils.getString("trackChildBlackList", null);
        if (trackChildBlackList != null) {
            HashSet<String> set = (HashSet<String>) JsonUtils.fromJsonType(trackChildBlackList, new TypeToken<HashSet<String>>() {
            }.getType());
            if (set != null) {
                addChildPageBlack(set);
            }
        }
    }

    /**
     * Synchronized so two applies, the cache replay and the network reply, never interleave their
     * field writes.
     */
    private synchronized void applyGrayData(GrayEntity entity) {
        try {
            // With data present, each field is taken from the reply; with no entity or no data,
            // the maps and manual sets are emptied but the page sets keep what they have.
            if (entity != null && entity.data != null) {
                trackedWhiteMap = buildConfigMap(entity.data.trackedWhiteList);
                trackedBlackMap = buildConfigMap(entity.data.trackedBlackList);
                manualWhiteSet = entity.data.manualWhiteList;
                manualBlackSet = entity.data.manualBlackList;
                // A null page list makes addAll throw, which the catch below logs; the page
                // additions after it are then skipped, while the map and manual-set assignments
                // above have already happened.
                addMainPageBlack(entity.data.mainPageBlack);
                addMainPageWhite(entity.data.mainPageWhite);
                addChildPageBlack(entity.data.childPageBlack);
                addChildPageWhite(entity.data.childPageWhite);
            } else {
                trackedWhiteMap = new HashMap<>();
                trackedBlackMap = new HashMap<>();
                manualWhiteSet = new HashSet<>();
                manualBlackSet = new HashSet<>();
            }
        } catch (Throwable t) {
            TrackLog.log("Throwable:" + t.getMessage());
        }
    }

    private HashMap<String, TrackDataEntity.ConfigData> buildConfigMap(List<TrackDataEntity.ConfigData> configDataList) {
        if (configDataList == null) {
            return null;
        }
        HashMap<String, TrackDataEntity.ConfigData> configDataMap = new HashMap<>();
        for (TrackDataEntity.ConfigData config : configDataList) {
            // Keyed by sourceTag, matching the lookup in ViewMapCache; duplicate tags keep the
            // last entry.
            configDataMap.put(config.sourceTag, config);
        }
        return configDataMap;
    }

    public HashMap<String, TrackDataEntity.ConfigData> getTrackedWhiteMap() {
        return trackedWhiteMap;
    }

    public HashMap<String, TrackDataEntity.ConfigData> getTrackedBlackMap() {
        return trackedBlackMap;
    }

    public boolean isManualWhite(String sourceTag) {
        if (manualWhiteSet == null) {
            return false;
        }
        return manualWhiteSet.contains(sourceTag);
    }

    public boolean isManualBlack(String sourceTag) {
        if (manualBlackSet == null) {
            return false;
        }
        return manualBlackSet.contains(sourceTag);
    }

    /**
     * Duplicates collapse in the set; a null argument throws.
     */
    public void addMainPageBlack(HashSet<String> mainPageBlackList) {
        mainPageBlackSet.addAll(mainPageBlackList);
    }

    public void addMainPageWhite(HashSet<String> mainPageWhiteList) {
        mainPageWhiteSet.addAll(mainPageWhiteList);
    }

    public void addChildPageBlack(HashSet<String> childPageBlackList) {
        childPageBlackSet.addAll(childPageBlackList);
    }

    public void addChildPageWhite(HashSet<String> childPageWhiteList) {
        childPageWhiteSet.addAll(childPageWhiteList);
    }

    /**
     * 主页面是否在黑名单中。
     */
    public boolean isMainPageBlack(String name) {
        // A null name or null set gives false rather than throwing.
        return mainPageBlackSet != null && name != null && mainPageBlackSet.contains(name);
    }

    /**
     * 子页面是否在白名单中。
     */
    public boolean isChildPageWhite(String name) {
        return childPageWhiteSet != null && name != null && childPageWhiteSet.contains(name);
    }

    /**
     * 子页面是否在黑名单中。
     */
    public boolean isChildPageBlack(String name) {
        return childPageBlackSet != null && name != null && childPageBlackSet.contains(name);
    }
}
