/*
 * Serves trade settings from one lazily created instance: getUrl returns a test URL from shared
 * preferences when a stored switch is on, and otherwise the global hkMidApiUrl. The flag for
 * showing the verification-code view is stored separately through PrefsHelper.
 */
package com.elveza.home.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.PrefsHelper;

public class HkTradeConfig extends ConfigManagerBase {

    /**
     * Volatile so that the double-checked creation in getInstance hands other threads a fully
     * built object.
     */
    private static volatile HkTradeConfig instance;

    public boolean verCodeShown = false;
    public boolean ready = false;

    private HkTradeConfig() {
    }


    public static HkTradeConfig getInstance() {
        if (instance == null) {
            synchronized (HkTradeConfig.class) {
                // Checked again under the lock because two threads may both have seen null before
                // either created the instance.
                if (instance == null) {
                    instance = new HkTradeConfig();
                }
            }
        }
        return instance;
    }


    @Override
    public void destroy() {

    }

    @Override
    protected void initData(String config, boolean onCreate) {

    }

    @Override
    public String getLastConfigStr() {
        return null;
    }

    public boolean isTestUrlEnable() {
        // Read on every call, so changing the stored switch changes getUrl at once; a missing key
        // means test mode is off.
        SharedPreferences preferences = AppContextHolder.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
        return preferences.getBoolean("hk_key_tradeconfig_testurl_enable", false);
    }

    public String getUrl() {
        if (isTestUrlEnable()) {
            return getTestUrl();
        }
        return getDefaultUrl();
    }

    private String getTestUrl() {
        SharedPreferences preferences = AppContextHolder.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
        // When test mode is on but no test URL is stored, the default URL is returned instead.
        return preferences.getString("hk_key_tradeconfig_url", getDefaultUrl());
    }

    private String getDefaultUrl() {
        return HkUsaGlobalConfigManager.hkMidApiUrl;
    }


    public static boolean getNeedShowVerCodeView() {
        return PrefsHelper.getBoolean("isNeedShowVerCodeView", false);
    }

    public static void setNeedShowVerCodeView(boolean isNeedShowVerCodeView) {
        PrefsHelper.putBoolean("isNeedShowVerCodeView", isNeedShowVerCodeView);
    }


}
