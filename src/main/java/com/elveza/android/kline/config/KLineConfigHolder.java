package com.elveza.android.kline.config;

import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.PrefsHelper;
import com.google.gson.Gson;

/**
 * The K-line settings of the app: one KLineConfigData, read from the preferences on first use
 * (defaults when nothing is stored) and written back with the app's version code on update.
 */
public class KLineConfigHolder {
    private static final String KEY_CONFIG = "kline_config_data";
    private static final String KEY_VERSION = "kline_config_version_code";

    public static final KLineConfigHolder instance = new KLineConfigHolder();

    private KLineConfigData config;

    private KLineConfigHolder() {
    }

    public synchronized KLineConfigData get() {
        if (config == null) {
            String json = PrefsHelper.getString(KEY_CONFIG, null);
            if (json != null) {
                try {
                    config = new Gson().fromJson(json, KLineConfigData.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (config == null) {
                config = new KLineConfigData();
            }
        }
        return config;
    }

    public synchronized void update(KLineConfigData data) {
        config = data;
        PrefsHelper.putString(KEY_CONFIG, new Gson().toJson(data));
        PrefsHelper.putInt(KEY_VERSION, AppUtil2.getVersionCode());
    }

    /**
     * Version code of the app that last saved the settings; 0 when they were never saved.
     */
    public int getLastVersionCode() {
        return PrefsHelper.getInt(KEY_VERSION, 0);
    }
}
