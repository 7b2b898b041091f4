/*
 * Parses the "me" page config from AllAppConfig.meConfig into menu groups and system setting
 * groups, and tracks clicked items in a preference file named after the class and the app version
 * code. getInstance creates the instance, opens the preferences, loads the saved clicked items and
 * parses the captured config. Getters reparse only when the config string changes. Clicked items
 * build up in memory through appendClickedItem and are written by saveClickedItems, which also
 * drops the shared instance.
 */
package com.elveza.home.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import com.elveza.android.bean.SystemSettingGroup;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.JsonUtil2;
import com.elveza.android.util.log.Logger3;
import com.elveza.config.AllAppConfig;
import com.elveza.config.MsgCenterConfig;
import com.elveza.home.bean.MeConfigData;
import com.elveza.home.bean.MsgCenterItemConfig;
import com.elveza.home.bean.PrivacyPolicyConfig;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeConfigManager {
    private static MeConfigManager instance;
    private List<List<MeConfigData>> meConfigGroups;
    private List<SystemSettingGroup> systemSettingGroups;
    protected SharedPreferences prefs;
    private String clickedItems;

    private final String clickedItemKey = "clicked_item";

    private final String prefsName;

    private String meConfigStr;

    public MeConfigManager() {
        // With the version code in the name, each app version gets its own file, so clicked items
        // saved by another version are not read back.
        prefsName = this.getClass().getSimpleName() + "_" + AppUtil2.getVersionCode();
        meConfigStr = AllAppConfig.meConfig.get();
    }

    public static synchronized MeConfigManager getInstance() {
        if (instance == null) {
            instance = new MeConfigManager();
            instance.initPrefs();
        }
        return instance;
    }

    private void initPrefs() {
        prefs = AppContextHolder.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        clickedItems = prefs.getString(clickedItemKey, "");
        // Clicked items are loaded before the first parse, and the onCreate path keeps them.
        parseConfig(true);
    }

    public List<List<MeConfigData>> getMeConfigGroups() {
        parseConfig(false);

        return meConfigGroups;
    }

    @Nullable
    public List<SystemSettingGroup> getSystemSettingGroups() {

        parseConfig(false);

        return systemSettingGroups;
    }

    public String getClickedItems() {
        return clickedItems;
    }

    public void appendClickedItem(String itemStr) {
        // Plain concatenation with no separator or duplicate check, so appending the same text
        // twice stores it twice.
        clickedItems += itemStr;
    }


    private void parseConfig(boolean onCreate) {
        JSONObject obj = null;
        try {


            if (onCreate) {
                obj = new JSONObject(meConfigStr);
            } else {
                String conf = AllAppConfig.meConfig.get();

                if (meConfigStr.equals(conf)) {
                    return;
                }
                obj = new JSONObject(conf);
                // Recorded only after the new string parses, so text that fails to parse is tried
                // again on each getter call.
                meConfigStr = conf;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (obj != null) {
            JSONObject meConfigJson = obj.optJSONObject("meconfig");
            if (meConfigJson != null) {
                parseMeConfig(meConfigJson.optJSONArray("content"));
                parseCopyright(meConfigJson.optJSONArray("copyrightlist"));
                parseInfoCenter(meConfigJson.optJSONArray("infocenterlist"));
                if (!onCreate) {
                    // A changed meconfig section clears the in-memory clicked items, while the
                    // initial parse keeps those loaded from preferences.
                    clickedItems = "";
                }
            }
            JSONArray systemJsonArray = obj.optJSONArray("systemconfig");
            if (systemJsonArray != null) {
                systemSettingGroups = JsonUtil2.fromJson(systemJsonArray.toString(), new TypeToken<List<SystemSettingGroup>>() {
                });
            }
        }
    }

    public void saveClickedItems() {
        prefs.edit().putString(clickedItemKey, clickedItems).apply();
        // Dropping the instance after saving makes the next getInstance reopen preferences and
        // parse from scratch.
        instance = null;
    }

    private void parseMeConfig(JSONArray content) {
        if (null != content) {
            try {
                meConfigGroups = (List<List<MeConfigData>>) JsonUtil2.fromJson(content.toString(), new TypeToken<List<List<MeConfigData>>>() {
                }.getType());
                Logger3.debug("MeFragment", content.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private void parseCopyright(JSONArray content) {
        PrivacyPolicyConfig.parseData(content);
    }

    private void parseInfoCenter(JSONArray content) {
        // An empty or absent infocenterlist leaves MsgCenterConfig unchanged.
        if (null != content && content.length() > 0) {
            try {
                MsgCenterConfig.msgCenterItems.update((ArrayList<MsgCenterItemConfig>) JsonUtil2.fromJson
                        (content.toString(), new TypeToken<List<MsgCenterItemConfig
                                >>() {
                        }.getType()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Searches the raw config text for either of two substrings instead of parsing it, so a match
     * in any section counts. It reloads the string only when it is null.
     */
    public boolean isCloudSyncEnabled() {
        if(null == meConfigStr){
            meConfigStr = AllAppConfig.meConfig.get();
        }

        return null != meConfigStr && (meConfigStr.contains("云备份")
                || meConfigStr.contains("dfcft://cloudsync"));
    }
}
