/*
 * Downloads the tracking configuration from TrackingConfig's URL and writes it into preferences:
 * one view map per source tag, plus the tag list and the page-name, main-page and child-page
 * lists, some of which are also pushed straight into Tracking. start stores the context and
 * triggers one fetch, which does nothing outside the main process. Whether the request succeeds,
 * fails or returns a blank body, GrayConfigManager.refresh runs afterwards, so the gray lists are
 * rebuilt only after any new page lists have been stored.
 */
package com.elveza.android.lib.tracking.manager;

import android.content.Context;

import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.tracking.TrackingConfig;
import com.elveza.android.lib.tracking.core.http.HttpClient;
import com.elveza.android.lib.tracking.core.http.HttpHelper;
import com.elveza.android.lib.tracking.core.utils.CommonUtils;
import com.elveza.android.lib.tracking.core.utils.JsonUtils;
import com.elveza.android.lib.tracking.core.utils.PreferenceUtils;
import com.elveza.android.lib.tracking.data.TrackDataEntity;
import com.elveza.android.lib.tracking.data.TrackViewEntity;
import com.elveza.android.lib.tracking.utils.CacheUtils;
import com.elveza.android.lib.tracking.utils.ProcessUtils;
import com.elveza.android.lib.tracking.utils.TrackBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 远程配置拉取器。
 * <p>
 * 负责从远端拉取追踪埋点配置并解析覆盖本地缓存，包含以下子功能：
 * <ul>
 *   <li>调用 {@link HttpHelper} 从 TrackingConfig 指定的 URL 拉取配置 JSON</li>
 *   <li>解析 {@link TrackDataEntity} 并将数据持久化到本地存储</li>
 *   <li>处理配置 URL 变更后清除旧缓存</li>
 *   <li>调用 {@link GrayConfigManager} 触发灰度配置加载</li>
 * </ul>
 * <p>
 * 拉取仅在 {@link ProcessUtils#isMainProcess(Context)} 成立时执行。
 */
public class ConfigLoader {
    private static ConfigLoader instance;
    /**
     * Overwritten by every call to start; fetchConfig needs it for the main-process check.
     */
    private Context context;

    private ConfigLoader() {
    }

    public static ConfigLoader getInstance() {
        synchronized (ConfigLoader.class) {
            if (instance == null) {
                instance = new ConfigLoader();
            }
            return instance;
        }
    }

    public void start(Context context) {
        this.context = context;
        fetchConfig();
    }

    /**
     * 从远端拉取埋点配置
     */
    private void fetchConfig() {
        // Other processes skip the fetch entirely, including the gray refresh that the callbacks
        // would otherwise trigger.
        if (!ProcessUtils.isMainProcess(context)) {
            return;
        }
        // Only when a URL saved by an earlier success exists and differs from the current one is
        // the preference keyed by that old URL plus "?Last-Modified" removed; with no saved URL,
        // or the same URL, nothing is removed.
        if (PreferenceUtils.getString("trackConfigUrl", null) != null &&
                !TrackingConfig.getBuriedPointUrl().equals(PreferenceUtils.getString("trackConfigUrl", null))) {
            PreferenceUtils.remove(PreferenceUtils.getString("trackConfigUrl", null) + "?Last-Modified");
        }
        HttpHelper.get(TrackingConfig.getBuriedPointUrl(), false, new HttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                // A blank body leaves every stored entry untouched but still falls through to the
                // gray refresh below.
                if (!CommonUtils.isBlank(response)) {
                    PreferenceUtils.putString("trackConfigUrl", TrackingConfig.getBuriedPointUrl());
                    // The view maps stored under the previously known tags are cleared first, so a
                    // page missing from the new configuration keeps no stale map.
                    for (String sourceTag : CacheUtils.loadSourceTags()) {
                        PreferenceUtils.remove(sourceTag);
                    }
                    // If parsing yields null, none of the branches below run and the tag list is
                    // still written, as an empty list.
                    TrackDataEntity dataEntity = JsonUtils.fromJson(response, TrackDataEntity.class);
                    List<String> newSourceTagList = new ArrayList<>();
                    if (dataEntity != null && dataEntity.trackedEvent != null) {
                        for (TrackDataEntity.ConfigData trackedDatum : dataEntity.trackedEvent) {
                            // Each tag's views are stored as JSON of the map from buildViewMap; a
                            // tag that appears twice keeps the map written last.
                            newSourceTagList.add(trackedDatum.sourceTag);
                            PreferenceUtils.putString(trackedDatum.sourceTag, JsonUtils.toJson(buildViewMap(trackedDatum.trackedViewTreeList)));
                        }
                    }
                    PreferenceUtils.putString("trackSourceTagList", JsonUtils.toJson(newSourceTagList));
                    if (dataEntity != null && dataEntity.pageNameList != null) {
                        // Page names reach the live tracker at once and are also stored for later
                        // reads.
                        Tracking.getTracker().updatePageNames(dataEntity.pageNameList);
                        PreferenceUtils.putString("trackPageNameList", JsonUtils.toJson(dataEntity.pageNameList));
                    }
                    if (dataEntity != null && dataEntity.trackedMainPage != null) {
                        // Stored under the key that GrayConfigManager.refreshData reads back, as
                        // are the two child-page lists below.
                        PreferenceUtils.putString("trackPageBlackList", JsonUtils.toJson(dataEntity.trackedMainPage.trackedMainPageBlackList));
                        Tracking.setIgnoredPagesList(dataEntity.trackedMainPage.trackedMainPageBlackList);
                    }
                    if (dataEntity != null && dataEntity.trackedChildPage != null) {
                        PreferenceUtils.putString("trackChildWhiteList", JsonUtils.toJson(dataEntity.trackedChildPage.trackedChildPageWhiteList));
                        Tracking.setBlockedPages(dataEntity.trackedChildPage.trackedChildPageWhiteList);
                        PreferenceUtils.putString("trackChildBlackList", JsonUtils.toJson(dataEntity.trackedChildPage.trackedChildPageBlackList));
                        Tracking.setBlockedViews(dataEntity.trackedChildPage.trackedChildPageBlackList);
                    }
                }
                // Runs after all the preference writes above, so refreshData sees the lists just
                // stored.
                GrayConfigManager.getInstance().refresh();
            }

            @Override
            public void onFailure(String message) {
                GrayConfigManager.getInstance().refresh();
            }
        });
    }

    /**
     * 将视图配置列表转换为 HashMap 映射：Key 由 fragmentTag 与 path 拼接而成，Value = TrackViewEntity 配置对象。
     *
     * @param trackedViewTreeList 视图配置列表
     * @return 配置数据的 HashMap 映射；列表为 null 时返回 null
     */
    private HashMap<String, TrackViewEntity> buildViewMap(List<TrackViewEntity> trackedViewTreeList) {
        // A null list yields null, and that null is what gets serialized for the tag.
        if (trackedViewTreeList == null) {
            return null;
        }
        HashMap<String, TrackViewEntity> trackedViewMap = new HashMap<>();
        for (TrackViewEntity entity : trackedViewTreeList) {
            // Keys come from TrackBuilder.joinPath over fragmentTag and path, the same way
            // ViewMapCache keys its entries; two entities with equal keys leave only the later
            // one.
            String sourceTag = TrackBuilder.joinPath(entity.fragmentTag, entity.path);
            trackedViewMap.put(sourceTag, entity);
        }
        return trackedViewMap;
    }
}
