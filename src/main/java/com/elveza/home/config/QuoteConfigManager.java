/*
 * Reads the quoteconfig section of AllAppConfig.commonConfig. The f10 URLs are pushed into
 * F10Config, and the xuangu array becomes HomePageData entries held in a synchronized list.
 * getInstance builds the instance and parses the config captured in the constructor, and
 * getHomePageDataList reparses only when the common config string has changed.
 */
package com.elveza.home.config;

import android.text.TextUtils;

import com.elveza.android.util.log.Logger3;
import com.elveza.config.AllAppConfig;
import com.elveza.config.F10Config;
import com.elveza.home.bean.HomePageData;
import com.elveza.home.helper.HomePageDataHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 行情相关配置
 */

public class QuoteConfigManager {
    private static QuoteConfigManager instance;
    private List<HomePageData> homePageDataList;
    private String commonConfigStr;

    public QuoteConfigManager() {
        homePageDataList = Collections.synchronizedList(new ArrayList<HomePageData>());
        // Captured here so that loadInitial can parse it and later calls can compare against it.
        commonConfigStr = AllAppConfig.commonConfig.get();
    }

    public synchronized static QuoteConfigManager getInstance() {
        if (instance == null) {
            instance = new QuoteConfigManager();
            instance.loadInitial();
        }
        return instance;
    }

    private void loadInitial() {
        parseConfig(true);
    }

    public List<HomePageData> getHomePageDataList() {
        parseConfig(false);
        // Returns the live synchronized list, not a copy, so a later reparse refills the object
        // the caller holds.
        return homePageDataList;
    }

    protected void parseConfig(boolean onCreate) {
        JSONObject commonConfigJSON = null;
        try {
            if (onCreate) {
                commonConfigJSON = new JSONObject(commonConfigStr);
            } else {
                String commonConfig = AllAppConfig.commonConfig.get();
                if (commonConfigStr.equals(commonConfig)) {
                    return;
                }
                commonConfigJSON = new JSONObject(commonConfig);
                // Recorded only after the new string parses, so text that fails to parse is tried
                // again on each call.
                commonConfigStr = commonConfig;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (commonConfigJSON != null) {
            JSONObject quoteConfig = commonConfigJSON.optJSONObject("quoteconfig");
            if (quoteConfig != null) {
                parseF10Config(quoteConfig.optJSONObject("f10"));
                parseXuanguConfig(quoteConfig.optJSONArray("xuangu"));
            }
        }
    }

    public void reset() {
        instance = null;
    }

    private void parseF10Config(JSONObject f10Config) {
        // Empty values leave the earlier F10Config URLs in place. A missing f10 object passes null
        // here, and the exception that follows is logged.
        try {
            String hushenURL = f10Config.optString("hushen");
            String hkURL = f10Config.optString("qiquan");
            if (!TextUtils.isEmpty(hushenURL)) {
                F10Config.hushenURL.update(hushenURL);
            }
            if (!TextUtils.isEmpty(hkURL)) {
                F10Config.qiquanURL.update(hkURL);
            }
        } catch (Exception e) {
            Logger3.printException(e);
        }
    }

    private void parseXuanguConfig(JSONArray xuanguConfig) {
        // The list object is kept and refilled through HomePageDataHelper, so references obtained
        // earlier see the new entries.
        HomePageDataHelper.fillList(homePageDataList,
                HomePageDataHelper.parseHomePageData(xuanguConfig, 5));
    }
}
