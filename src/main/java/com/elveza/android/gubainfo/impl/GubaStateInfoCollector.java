/*
 * Fills a shared state map for collection and keeps a cached copy of the message-centre no-disturb
 * settings. The single enum instance registers itself on the default EventBus when it is built.
 * After that, each MsgCenterTrackStateEvent replaces the cached list stored under the
 * GubaStateInfo / MsgCenter_NoDisturb keys. onCollect writes the reading settings, and for
 * logged-in users it also writes seven no-disturb flags read back from that cache. These flags
 * start at "0" and become "1" only for listed message types whose item is marked no-disturb.
 */
package com.elveza.android.gubainfo.impl;

import android.text.TextUtils;

import com.elveza.account.AccountManager;
import com.elveza.android.module.collect.CollectListener;
import com.elveza.android.msg.sdk.bean.MsgCenterTrackStateEvent;
import com.elveza.android.news.util.WifiDownloadSetting;
import com.elveza.android.util.FontSizeUtil;
import com.elveza.android.util.PrefsHelper;
import com.elveza.library.cache.db.CommonCache;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 收集股吧相关的用户状态信息
 */
public enum GubaStateInfoCollector implements CollectListener {
    /**
     * Enum singleton: the constructor runs once, so the EventBus registration happens once.
     */
    INSTANCE;

    private static final String CACHE_KEY1 = "GubaStateInfo";
    private static final String CACHE_KEY2 = "MsgCenter_NoDisturb";

    GubaStateInfoCollector() {
        // Registration happens on first use of INSTANCE, and events posted before that are not
        // cached.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onCollect(Map<String, Object> dataMap) {
        collectInformationStateInfo(dataMap);
        // Runs after the reading settings, because it may return early when no user is logged in.
        collectNoDisturbStateInfo(dataMap);
    }

    private void collectNoDisturbStateInfo(Map<String, Object> dataMap) {
        // Logged-out users get none of the seven keys, not even the "0" defaults.
        if (!AccountManager.isLogin()) {
            return;
        }

        //初始化
        dataMap.put("@wdmdr", "0");
        dataMap.put("plwdmdr", "0");
        dataMap.put("zwdmdr", "0");
        dataMap.put("zdxwmdr", "0");
        dataMap.put("zxtxmdr", "0");
        dataMap.put("rmhdmdr", "0");
        dataMap.put("zhdcmdr", "0");

        // Reads the list last stored by onEvent; if none was stored, all seven flags stay "0".
        NoDisturbCache cache = CommonCache.where(CACHE_KEY1).key(CACHE_KEY2).get(NoDisturbCache.class);

        if (cache == null || cache.noDisturbItems == null) {
            return;
        }

        // Message types not listed here are ignored, and if a type appears twice the later item
        // wins.
        for (NoDisturbCacheItem cacheItem : cache.noDisturbItems) {
            if (TextUtils.equals(cacheItem.msgType, "guba_atme_zt")) {
                dataMap.put("@wdmdr", cacheItem.isNoDistrub ? "1" : "0");
            } else if (TextUtils.equals(cacheItem.msgType, "guba_pl")) {
                dataMap.put("plwdmdr", cacheItem.isNoDistrub ? "1" : "0");
            } else if (TextUtils.equals(cacheItem.msgType, "guba_praiseme")) {
                dataMap.put("zwdmdr", cacheItem.isNoDistrub ? "1" : "0");
            } else if (TextUtils.equals(cacheItem.msgType, "bignews")) {
                dataMap.put("zdxwmdr", cacheItem.isNoDistrub ? "1" : "0");
            } else if (TextUtils.equals(cacheItem.msgType, "stock_info")) {
                dataMap.put("zxtxmdr", cacheItem.isNoDistrub ? "1" : "0");
            } else if (TextUtils.equals(cacheItem.msgType, "activity")) {
                dataMap.put("rmhdmdr", cacheItem.isNoDistrub ? "1" : "0");
            } else if (TextUtils.equals(cacheItem.msgType, "group")) {
                dataMap.put("zhdcmdr", cacheItem.isNoDistrub ? "1" : "0");
            }
        }

    }

    /**
     * POSTING delivers on the posting thread, so the cache write happens on whichever thread posts
     * the event.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public final void onEvent(final MsgCenterTrackStateEvent event) {
        if (event == null || event.dataMap == null) {
            return;
        }
        HashMap<String, Boolean> dataMap = event.dataMap;

        // A fresh list replaces the old one instead of merging, so a type missing from the event
        // later reads as "0".
        NoDisturbCache cache = new NoDisturbCache();
        cache.noDisturbItems = new ArrayList<NoDisturbCacheItem>();

        for (Map.Entry<String, Boolean> entry : dataMap.entrySet()) {
            if (entry == null) {
                continue;
            }
            String key = entry.getKey();
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            NoDisturbCacheItem item = new NoDisturbCacheItem();
            item.msgType = key;
            item.isNoDistrub = entry.getValue();
            cache.noDisturbItems.add(item);
        }

        // Overwrites the previously cached list under the same two keys.
        CommonCache.where(CACHE_KEY1).key(CACHE_KEY2).put(cache);
    }

    /**
     * Unlike the cloud-sync code, the download flag is written directly as "1" or "0".
     */
    private void collectInformationStateInfo(Map<String, Object> dataMap) {
        // 是否下载图片
        dataMap.put("jztx", WifiDownloadSetting.getInstance().isWifiDownloadEnabled() ? "1" : "0");
        // 正文字体大小
        dataMap.put("zwzt", fontSizeToString(FontSizeUtil.getFontSize()));
        // 资讯排序方式
        dataMap.put("tzpx", PrefsHelper.getBoolean("key_guba_config_is_new_post", true) ? "1" : "2");
    }

    /**
     * int转化成字符串
     *
     * @param fontSize int数.
     * @return 由int数代表的字符串.
     */
    private String fontSizeToString(int fontSize) {
        // Same inverted mapping as the cloud-sync listener, for example size 2 becomes "3";
        // unknown sizes also give "3".
        switch (fontSize) {
            case 4:
                return "1";

            case 3:
                return "2";

            case 2:
                return "3";

            case 1:
                return "4";

            default:
                return "3";

        }
    }

    /**
     * SerializedName fixes the JSON field names used when the cache stores and reads these items.
     */
    private static class NoDisturbCacheItem implements Serializable {
        @SerializedName(value = "isNoDistrub")
        boolean isNoDistrub;
        @SerializedName(value = "msgType")
        String msgType;
    }

    /**
     * Root object kept in the cache, holding one item per message type.
     */
    private static class NoDisturbCache implements Serializable {
        @SerializedName(value = "noDisturbItems")
        List<NoDisturbCacheItem> noDisturbItems;
    }
}
