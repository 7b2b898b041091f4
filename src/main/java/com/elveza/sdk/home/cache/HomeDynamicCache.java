/*
 * Stores and reads three home-page lists in CommonCache: important news, recommendations and
 * follows. Each has its own subKey under a main key that ends with the user type, so different
 * user types never share entries. Every call uses version 1, so a save and the later query agree
 * on the same record.
 */
package com.elveza.sdk.home.cache;

import com.elveza.library.cache.db.CommonCache;
import com.elveza.sdk.home.bean.dynamic.HomeFollowItem;
import com.elveza.sdk.home.bean.dynamic.HomeImportantNewsItem;
import com.elveza.sdk.home.bean.dynamic.HomeRecommendItem;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class HomeDynamicCache {

    public static void saveImportantNews(String userType, List<HomeImportantNewsItem> importantNewsItemList){
        // The main key is the fixed prefix with userType appended, so "A" and "B" give
        // "home_new_dynamic_listA" and "home_new_dynamic_listB".
        CommonCache.where("home_new_dynamic_list" + userType)
                .subKey("important_news")
                .version(1)
                .save(importantNewsItemList);
    }

    public static List<HomeImportantNewsItem> getImportantNews(String userType){
        // The anonymous TypeToken subclass keeps the List<HomeImportantNewsItem> element type at
        // runtime for Gson, which a plain List.class could not. The query's result is returned as
        // is, with no empty-list substitute.
        return CommonCache.where("home_new_dynamic_list" + userType)
                .subKey("important_news")
                .version(1)
                .query(new TypeToken<List<HomeImportantNewsItem>>() {});
    }

    public static void saveRecommend(String userType, List<HomeRecommendItem> recommendItemList){
        // Same main key as the news list, told apart only by the "recommend_for_you" subKey.
        CommonCache.where("home_new_dynamic_list" + userType)
                .subKey("recommend_for_you")
                .version(1)
                .save(recommendItemList);
    }

    public static List<HomeRecommendItem> getRecommend(String userType){
        return CommonCache.where("home_new_dynamic_list" + userType)
                .subKey("recommend_for_you")
                .version(1)
                .query(new TypeToken<List<HomeRecommendItem>>() {});
    }

    public static void saveFollow(String userType, List<HomeFollowItem> importantNewsItemList){
        // Writes the follow list under the "my_follow" subKey of the same per-user main key.
        CommonCache.where("home_new_dynamic_list" + userType)
                .subKey("my_follow")
                .version(1)
                .save(importantNewsItemList);
    }

    public static List<HomeFollowItem> getFollow(String userType){
        // Reads the follow list with a TypeToken for List<HomeFollowItem>, passing back whatever
        // the query returns.
        return CommonCache.where("home_new_dynamic_list" + userType)
                .subKey("my_follow")
                .version(1)
                .query(new TypeToken<List<HomeFollowItem>>() {});
    }

}
