/*
 * Loads price-board templates once, when the singleton is created. It reads cached JSON from
 * preferences under a key tied to the app version name and falls back to ServerListConfig's local
 * data when none is cached. The "data" array is parsed into PriceBoardTemplate objects. Each
 * template's market-type string is split into entries and indexed by integer market and sub-type,
 * and a template flagged as default is kept separately.
 */
package com.elveza.priceboard;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.SparseArray;

import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.JsonUtil2;
import com.elveza.android.util.log.Logger3;
import com.elveza.config.ServerListConfig;
import com.elveza.priceboard.model.PriceBoardTemplate;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PriceBoardLoader {

    private static PriceBoardLoader sInstance;

    private final String TAG = getClass().getSimpleName();

    private String cachedJson;
    private List<PriceBoardTemplate> templates;
    /**
     * The outer key is the integer market. The inner key is the sub-type text, or "0" when an
     * entry has no sub-type.
     */
    private SparseArray<HashMap<String, PriceBoardTemplate>> templateMap;

    /**
     * The last template in the list with isDefault set, or null if none has it.
     */
    private PriceBoardTemplate defaultTemplate;

    public PriceBoardLoader () {
        templates = new ArrayList<>();
        templateMap = new SparseArray<>();
    }

    public static synchronized PriceBoardLoader getInstance() {
        if (sInstance == null) {
            sInstance = new PriceBoardLoader();
            sInstance.loadTemplates();
        }
        return sInstance;
    }

    private void loadTemplates() {
        try {
            //从sp中读取
            SharedPreferences sp = AppContextHolder.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
            // The key contains the version name, so data cached under a previous app version is
            // not read after an update.
            cachedJson = sp.getString("DefaultItemPrice.dat|" + AppUtil2.getVersionName(), "");

            Logger3.debug(TAG, "isGray = " + ServerListConfig.isGraySwitcher.get());
            if (TextUtils.isEmpty(cachedJson)) {
                //如果sp中没有数据，获取本地读取
                cachedJson = ServerListConfig.localDefaultItemPriceData.get();
                Logger3.debug(TAG, "SP-originJsonString is empty, use local dat");
            } else {
                Logger3.debug(TAG, "SP-originJsonString is not empty, use remote dat");
            }

                JSONObject jo = new JSONObject(cachedJson);
                String dataString = jo.optString("data");

            List<PriceBoardTemplate> list =
                        JsonUtil2.fromJson(dataString, new TypeToken<List<PriceBoardTemplate>>() {
                        });

                templates = list;

                for (PriceBoardTemplate temp : templates) {
                    //默认模板
                    if (temp.isDefault()) {
                        defaultTemplate = temp;
                    }

                    // For example, "1|2,0.5,3" yields map 1 key "2", map 0 key "5" and map 3 key
                    // "0".
                    String[] markettypes = temp.getMarketType().split(",");
                    for (String markettype : markettypes) {

                        // "|" is checked before ".", so "1|2.3" splits into market 1 and sub-type
                        // key "2.3".
                        if (markettype.contains("|")) {
                            String[] ct = markettype.split("\\|");
                            HashMap<String, PriceBoardTemplate> map = templateMap.get(Integer.valueOf(ct[0]));
                            if (map == null) {
                                map = new HashMap<>();
                            }
                            // The first template that claims a market and sub-type pair keeps it;
                            // later templates with the same pair are skipped.
                            if (!map.containsKey(ct[1])) {
                                map.put(ct[1], temp);
                                templateMap.put(Integer.valueOf(ct[0]), map);
                            }
                        } else if (markettype.contains(".")) {
                            String[] m = markettype.split("\\.");
                            HashMap<String, PriceBoardTemplate> map = templateMap.get(Integer.valueOf(m[0]));
                            if (map == null) {
                                map = new HashMap<>();
                            }
                            if (!map.containsKey(m[1])) {
                                map.put(m[1], temp);
                                templateMap.put(Integer.valueOf(m[0]), map);
                            }
                        } else {
                            // A non-numeric market makes Integer.valueOf throw. The exception is
                            // caught below and stops indexing of the remaining entries and
                            // templates, while entries already added stay.
                            HashMap<String, PriceBoardTemplate> map = templateMap.get(Integer.valueOf(markettype));
                            if (map == null) {
                                map = new HashMap<>();
                            }
                            if (!map.containsKey("0")) {
                                map.put("0", temp);
                                templateMap.put(Integer.valueOf(markettype), map);
                            }
                        }
                    }

                }

        } catch (JSONException e) {
            Logger3.error(TAG, "init() catch JSONException: " + e.getMessage());
        }catch (Exception e){
            Logger3.error(TAG, "init() catch Exception: " + e.getMessage());
        }
    }
}
