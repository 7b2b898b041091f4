/*
 * Loads a JSON document of static configuration once, keeping its data array as StaticConfigItem
 * entries. It then serves each entry's items parsed into a model class the caller chooses. The
 * first getInstance call reads the stored copy from shared preferences, falling back to
 * ServerListConfig's local data when none is stored; later calls reuse that result. Failures are
 * logged and end in an empty list rather than an exception.
 */
package com.elveza.staticconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.log.Logger3;
import com.elveza.config.ServerListConfig;
import com.elveza.staticconfig.model.StaticConfigItem;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 静态配置代理
 * <br>
 * 负责将静态配置数据解析成对应模型类并接供获取接口
 */
public class StaticConfigManager {

    private final String tag = getClass().getSimpleName();

    /**
     * Filled only by loadConfig; if loading fails it stays empty and every lookup returns an empty
     * list.
     */
    private ArrayList<StaticConfigItem> configItems = new ArrayList<>();

    private static StaticConfigManager instance;

    public static synchronized StaticConfigManager getInstance() {
        if (instance == null) {
            instance = new StaticConfigManager();
            // Loading runs inside the synchronized method, so concurrent first callers wait and
            // the config is read only once.
            instance.loadConfig();
        }
        return instance;
    }

    private void loadConfig() {
        try {
            Context mContext = AppContextHolder.getContext();
            SharedPreferences sharedPreference = mContext.getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
            String originJsonString = sharedPreference.getString("staticconfig.dat", "");
            Logger3.debug(tag, "isGray = " + ServerListConfig.isGraySwitcher.get());
            if (TextUtils.isEmpty(originJsonString)) {
                Logger3.debug(tag, "SP-originJsonString is empty, use local dat");
                originJsonString = ServerListConfig.localStaticConfigData.get();
            } else {
                Logger3.debug(tag, "SP-originJsonString is not empty, use remote dat");
            }
            // A blank or malformed string throws here and lands in the catch, leaving configItems
            // empty.
            JsonObject jsonObject = new JsonParser().parse(originJsonString).getAsJsonObject();
            if (jsonObject != null) {
                // A missing "data" key yields null and skips the update; a non-array value throws
                // instead.
                JsonArray data = jsonObject.getAsJsonArray("data");
                if (data != null) {
                    configItems.clear();
                    configItems.addAll(parseItems(data, StaticConfigItem.class));
                }
            }
        } catch (Exception e) {
            Logger3.error(tag, "init() catch Exception: " + e.getMessage());
        }
    }

    /**
     * @param id config项id
     * @param cls 子项class
     * @param <T> 子项类型
     * @return T类型列表
     */
    @Nullable
    public <T> List<T> getTemplates(int id, Class<T> cls) {
        // Returns the items of the first entry whose id matches; an unknown id, an empty config or
        // an error yields a new empty list, so this never returns null.
        try {
            if (configItems != null && configItems.size() > 0) {
                for (StaticConfigItem item : configItems) {
                    if (id == item.getId()) {
                        // Items are parsed again with a new Gson on each call, so each call
                        // returns new objects.
                        return parseItems(item.getItems(), cls);
                    }
                }
            }
        } catch (Exception e) {
            Logger3.error(tag, "getTemplates catch error e: " + e.getMessage());
        }
        return new ArrayList<>();
    }

    /**
     * A failure midway keeps what was already converted: with three elements where the second
     * fails, the list holds only the first.
     */
    private <T> List<T> parseItems(JsonArray jsonArray, Class<T> cls) {
        List<T> list = new ArrayList<>();
        try {
            if (jsonArray != null && jsonArray.size() > 0) {
                Gson gson = new Gson();
                for (JsonElement element : jsonArray) {
                    T t = gson.fromJson(element, cls);
                    list.add(t);
                }
            }
        } catch (Exception e) {
            Logger3.error(tag, "parseItems catch error e: " + e.getMessage());
        }
        return list;
    }

}
