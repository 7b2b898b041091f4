/*
 * Keeps an in-memory map from stock code to margin entry for Hong Kong connect targets, seeded
 * from a local cache entry when the singleton is built and refreshed from a configured URL on a
 * worker thread. The cache load and the network refresh both pass through updateFromResp. It
 * records any new non-empty version and makes the map match the response's entries that have a
 * code. It writes the response back to the cache only on the network path, and only when the
 * version or the list changed. refresh sends the last known version as a query parameter.
 */
package com.elveza.stock.manager;

import android.text.TextUtils;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.network.log.NetworkLog;
import com.elveza.android.util.JsonUtil2;
import com.elveza.android.util.log.Logger3;
import com.elveza.config.HKQuotaConfig;
import com.elveza.library.cache.db.CommonCache;
import com.elveza.threadpool.EMThreadFactory;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 港股通杠杆交易标的管理类(用于查询某只港股通标的是否有杠杆交易)
 */
public class HKMarginTradeTargetManager {


    /**
     * Eager singleton, so the constructor's cache read runs when the class is first used.
     */
    private static final HKMarginTradeTargetManager instance = new HKMarginTradeTargetManager();

    public static HKMarginTradeTargetManager getInstance() {
        return instance;
    }

    /**
     * Concurrent map because refresh writes from a worker thread while getMargin may read; only
     * non-null margins with non-empty codes are put here.
     */
    private final Map<String, Margin> marginsByCode = new ConcurrentHashMap<String, Margin>();
    /**
     * Stays null until a response carries a non-empty version.
     */
    private String version;

    /**
     * 获取当前缓存的版本信息 version2
     */
    public String getVersion2() {
        return version;
    }

    /**
     * Returns null both for an empty code and for a code that is not listed.
     */
    public Margin getMargin(String stockCode) {
        if (TextUtils.isEmpty(stockCode)) {
            return null;
        }
        return marginsByCode.get(stockCode);
    }

    private HKMarginTradeTargetManager() {
        super();
        MarginTradeResp resp = CommonCache.where("hk_margin_trade_target").get(MarginTradeResp.class);
        // needSave is false so data just read from the cache is not written back.
        updateFromResp(resp, false);
    }

    private void updateFromResp(MarginTradeResp resp, boolean needSave) {
        if (resp == null) {
            return;
        }
        String version = resp.getVersion();
        boolean needSync = false;
        // A null or empty version keeps the old one; e.g. held "v1", received "v1" gives no change
        // from the version.
        if (!TextUtils.isEmpty(version) && !version.equals(this.version)) {
            this.version = version;
            needSync = true;
        }

        List<Margin> list = resp.getMargins();
        // A null or empty list leaves the map untouched, so a response with only a version keeps
        // the old entries.
        if (list != null && !list.isEmpty()) {
            Map<String, Margin> fresh = new HashMap<String, Margin>();
            for (Margin margin : list) {
                if (margin != null) {
                    String code = margin.code;
                    if (!TextUtils.isEmpty(code)) {
                        // When a code repeats, the later entry wins.
                        fresh.put(code, margin);
                    }
                }
            }
            // retainAll drops codes missing from the response and putAll adds or overwrites the
            // rest, so the map ends equal to fresh.
            marginsByCode.keySet().retainAll(fresh.keySet());
            marginsByCode.putAll(fresh);
            needSync = true;
        }

        // needSync is true whenever the list is non-empty, even if its content is unchanged.
        if (needSave && needSync) {
            CommonCache.where("hk_margin_trade_target").save(resp);
        }
    }

    public void refresh() {
        // Does nothing unless the config switch is on.
        if (HKQuotaConfig.hkMarginTradeOn.get().booleanValue()) {
            EMThreadFactory.newThread().start(new Runnable() {
                @Override
                public void run() {
                    try {
                        String url = HKQuotaConfig.hkMarginTradeTargetUrl.get();
                        String version = getInstance().getVersion2();
                        if (!TextUtils.isEmpty(version)) {
                            url = url + "?version=" + version;
                        }

                        Request request = new Request.Builder().url(url).get().build();
                        Response resp = NetworkLog.getClient().newCall(request).execute();
                        String respBody = resp.body().string();
                        Logger3.info("HKMarginTradeTargetManager", "getMarginTradeTarget respCode=" + resp.code() + " body=" + respBody);

                        MarginTradeResp respObj = JsonUtil2.fromJson(respBody, MarginTradeResp.class);
                        // Only status 1 counts as success; a null parse result or any other status
                        // leaves the map and cache as they are.
                        if (respObj != null && respObj.isSuccess()) {
                            getInstance().updateFromResp(respObj, true);
                        } else {
                            Logger3.error("HKMarginTradeTargetManager", "Failed getMarginTradeTarget,respObj is null or status is not success");
                        }
                    } catch (Exception e) {
                        // Network, body-reading and parsing exceptions all end here and are only
                        // logged.
                        Logger3.error("HKMarginTradeTargetManager", "Failed getMarginTradeTarget", e);
                    }

                }
            });
        }

    }


    public static class Margin implements Serializable {
        @SerializedName("Code")
        private String code;
        @SerializedName("Lever")
        private float lever;

        /**
         * Reports a dash for an empty code, while updateFromResp reads the field directly and
         * skips such entries.
         */
        public String getCode() {
            if (TextUtils.isEmpty(code)) {
                return DataFormatter.SYMBOL_DASH;
            }
            return code;
        }

        /**
         * Float text, e.g. 2.5f gives "2.5" and a missing field gives "0.0".
         */
        public String getLever() {
            return String.valueOf(lever);
        }
    }

    private static class MarginTradeResp implements Serializable {

        @SerializedName("Status")
        private int status;
        @SerializedName("Version")
        private String version;
        @SerializedName("Data")
        private List<Margin> margins;

        private boolean isSuccess() {
            return status == 1;
        }

        public String getVersion() {
            return version;
        }

        public List<Margin> getMargins() {
            return margins;
        }
    }

}
