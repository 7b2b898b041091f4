/*
 * Process-wide static settings for the tracking library: switches, identities and server
 * addresses, used by Tracking and its Config. setEnvironment swaps the websocket and static-file
 * bases as a pair. The getters build final addresses from these bases and any overrides.
 */
package com.elveza.android.lib.tracking;

import android.text.TextUtils;

import com.elveza.android.lib.tracking.core.data.BasicInfoEntity;
import com.elveza.android.lib.tracking.core.utils.CommonUtils;

public abstract class TrackingConfig {

    /**
     * Both bases start at the environment 3 values and change only through setEnvironment.
     */
    private static String wsUrl = "ws://vbps.example/bd-vbps-websocket/";
    private static String staticsUrl = "https://statics.example/bd-vbps/official/";

    public static String serverUrl;
    public static String probeUrl = "https://probe.example/";
    public static String buriedPointUrl = "https://fireworks.example/bd-fireworks-server/passportuser/buriedpoint";
    public static String buriedPointUrlOverride;
    public static String loggerName;
    public static String sessionId;
    public static int maxQueueSize = 10000;
    /**
     * Base of the upload paths when the tracker has no prefix of its own; a setting, this machine
     * by default.
     */
    public static String defaultUrlPrefix = System.getProperty("tracking.urlPrefix", "http://localhost/");
    /**
     * Turns on the periodic session upload loop at init.
     */
    public static boolean sessionLoopEnabled;
    public static String configValue;
    public static boolean debug;
    public static boolean enabled = true;
    public static boolean cacheEnabled = true;
    public static boolean reportEnabled = true;
    public static boolean uploadEnabled = true;
    public static boolean realtimeEnabled = true;
    /**
     * Which paths EMLogEvent sends an event through: the new tracker, the legacy logger, or both.
     */
    public static boolean newTrackEnabled = true;
    public static boolean legacyTrackEnabled = true;
    public static boolean fullPage;
    /**
     * Starts empty rather than null; Tracking.setUserId replaces it.
     */
    public static String userId = "";
    public static String channel;
    public static String appKey;
    public static String productCode;
    public static String deviceId;
    private static int environmentIndex = 3;

    public static String getProbeUrl() {
        return probeUrl;
    }

    public static String getBuriedPointUrl() {
        // A non-blank override wins. Otherwise the name is built from productCode and app version:
        // product "shop" with version "2.1.0" gives bp_shop_2.1.0_android.view.txt, or
        // bp_shop_2.1.0_android.txt when fullPage is true. A null productCode is written as the
        // text null.
        if (!CommonUtils.isBlank(buriedPointUrlOverride)) {
            return buriedPointUrlOverride;
        } else {
            if (fullPage) {
                return staticsUrl + "bp_" + productCode + "_" + BasicInfoEntity.get().getAppVersion() + "_android.txt";
            } else {
                return staticsUrl + "bp_" + productCode + "_" + BasicInfoEntity.get().getAppVersion() + "_android.view.txt";
            }
        }
    }

    public static String getPicDir() {
        // Appends to whatever CommonUtils.getAppFilesDirPath returns, adding no separator.
        return CommonUtils.getAppFilesDirPath() + ".tracking/pic/";
    }

    public static void setEnvironment(int i) {
        // 0 and 1 give the same addresses; any value outside 0 to 3 leaves all fields unchanged.
        switch (i) {
            case 0:
                wsUrl = "ws://203.0.113.10:8023/";
                staticsUrl = "http://203.0.113.20/test_";
                environmentIndex = 0;
                break;
            case 1:
                wsUrl = "ws://203.0.113.10:8023/";
                staticsUrl = "http://203.0.113.20/test_";
                environmentIndex = 1;
                break;
            case 2:
                wsUrl = "ws://vbps.example/bd-vbps-websocket/";
                staticsUrl = "http://statics.example/bd-vbps/stg/official/";
                environmentIndex = 2;
                break;
            case 3:
                wsUrl = "ws://vbps.example/bd-vbps-websocket/";
                staticsUrl = "https://statics.example/bd-vbps/official/";
                environmentIndex = 3;
                break;
        }
    }

    public static String getWebSocketUrl() {
        // TextUtils.isEmpty treats null and an empty string alike, so either one falls back to the
        // environment's address.
        if (!TextUtils.isEmpty(customWsUrl)) {
            return customWsUrl;
        }
        return wsUrl;
    }

    public static void setCustomWsUrl(String wsUrl) {
        TrackingConfig.customWsUrl = wsUrl;
    }

    /**
     * Declared after the methods that use it, which Java allows for static fields; it starts null.
     */
    public static String customWsUrl;

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static boolean isEnabled() {
        return enabled;
    }

}
