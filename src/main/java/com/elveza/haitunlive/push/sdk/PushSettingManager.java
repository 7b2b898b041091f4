package com.elveza.haitunlive.push.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.elveza.android.util.AppContext;
import com.elveza.haitunlive.push.sdk.model.LiveSettingData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The push switches of this device (all pushes "system", lives of followed anchors
 * "following_live", messages from strangers "stranger_direct_message"), as the server sent them
 * last: kept on the device, so an arriving push can be checked against its switch at once.
 */
public final class PushSettingManager {

    private static final String PREFS = "live_push_settings";
    private static final String KEY_SETTINGS = "settings";
    private static final Gson GSON = new Gson();

    private static List<LiveSettingData> settings;

    private PushSettingManager() {
    }

    /** Reads the kept switches once. */
    public static synchronized void init() {
        if (settings != null) {
            return;
        }
        String json = prefs().getString(KEY_SETTINGS, null);
        List<LiveSettingData> stored = json == null ? null
                : GSON.<List<LiveSettingData>>fromJson(json, new TypeToken<List<LiveSettingData>>() {
                }.getType());
        settings = stored != null ? stored : new ArrayList<LiveSettingData>();
    }

    /** @return the switch of that type, or null when the server never sent it */
    public static synchronized LiveSettingData getSetting(String type) {
        init();
        for (LiveSettingData setting : settings) {
            if (type.equals(setting.getType())) {
                return setting;
            }
        }
        return null;
    }

    public static synchronized List<LiveSettingData> getLiveSettings() {
        init();
        return new ArrayList<>(settings);
    }

    /** Keeps the switches the server sent (those without a type are left out). */
    public static synchronized void saveLiveSettings(List<LiveSettingData> newSettings) {
        List<LiveSettingData> kept = new ArrayList<>();
        for (LiveSettingData setting : newSettings) {
            if (setting.isOk()) {
                kept.add(setting);
            }
        }
        settings = kept;
        prefs().edit().putString(KEY_SETTINGS, GSON.toJson(kept)).apply();
    }

    /** One switch changed on this device. */
    public static synchronized void updateSetting(String type, boolean switchOn) {
        LiveSettingData setting = getSetting(type);
        if (setting == null) {
            return;
        }
        setting.changeStatus(switchOn);
        prefs().edit().putString(KEY_SETTINGS, GSON.toJson(settings)).apply();
    }

    private static SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
