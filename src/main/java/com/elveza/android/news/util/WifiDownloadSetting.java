/*
 * Holds the switch that makes NewsImageLoader load remote images only on Wi-Fi. The value is read
 * from preferences once, when the single instance is first created, and kept in memory.
 * setWifiDownloadEnabled updates both the field and storage.
 */
package com.elveza.android.news.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.elveza.android.util.AppContextHolder;

public class WifiDownloadSetting {
    private static WifiDownloadSetting instance = null;

    private boolean wifiDownloadEnabled;

    private WifiDownloadSetting() {
        wifiDownloadEnabled = loadWifiDownloadEnabled();
    }

    public static WifiDownloadSetting getInstance() {
        // Created on the first call. Later calls return the same object.
        if (instance == null) {
            instance = new WifiDownloadSetting();
        }
        return instance;
    }

    public boolean isWifiDownloadEnabled() {
        return wifiDownloadEnabled;
    }

    public void setWifiDownloadEnabled(boolean wifiDownloadEnabled) {
        this.wifiDownloadEnabled = wifiDownloadEnabled;
        saveWifiDownloadEnabled(wifiDownloadEnabled);
    }

    private void saveWifiDownloadEnabled(boolean enabled) {
        SharedPreferences sp = AppContextHolder.getContext().getSharedPreferences(
                "eastmoney", Context.MODE_PRIVATE);
        // commit writes synchronously, so the value is on disk when the setter returns.
        sp.edit().putBoolean("wif_download", enabled).commit();
    }

    private boolean loadWifiDownloadEnabled() {
        SharedPreferences sp = AppContextHolder.getContext().getSharedPreferences(
                "eastmoney", Context.MODE_PRIVATE);
        // Defaults to false, so images load on any network until the switch is turned on.
        boolean enabled = sp.getBoolean("wif_download", false);
        return enabled;
    }
}
