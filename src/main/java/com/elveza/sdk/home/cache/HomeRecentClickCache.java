/*
 * Persists the recently clicked id list in CommonCache under one fixed key and subKey, with no
 * per-user part. Save sets an expiration taken from HomeConfig. Reads return an empty list in
 * place of null, and clear deletes the record.
 */
package com.elveza.sdk.home.cache;

import com.elveza.config.HomeConfig;
import com.elveza.library.cache.db.CommonCache;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class HomeRecentClickCache {

    public static void saveRecentClickIds(List<String> recentClickIds){
        CommonCache.where("home_page_data_recently_used")
                .subKey("home_page_data_recently_click_id")
                .expiration(HomeConfig.jggExpirationTime.get().longValue())
                .version(1)
                .save(recentClickIds);
    }

    public static List<String> getRecentClickIds(){
        List<String> ids = CommonCache.where("home_page_data_recently_used")
                .subKey("home_page_data_recently_click_id")
                .version(1)
                .query(new TypeToken<List<String>>() {});
        // Callers always get a list: a missing or unreadable record becomes a new empty ArrayList.
        if(ids == null){
            return new ArrayList<>();
        }
        return ids;
    }

    public static void clearRecentClickIds(){
        // Uses the same key, subKey and version as save and get, so it targets exactly the record
        // they use.
        CommonCache.where("home_page_data_recently_used")
                .subKey("home_page_data_recently_click_id")
                .version(1)
                .forceDelete(true)
                .delete();
    }
}
