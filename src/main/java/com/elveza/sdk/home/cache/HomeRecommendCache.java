/*
 * Caches up to 20 recommendation items per user type in CommonCache under one key that ends with
 * the user type, with version 1, and reads them back as a typed list.
 */
package com.elveza.sdk.home.cache;

import com.elveza.android.util.CollectionUtils;
import com.elveza.library.cache.db.CommonCache;
import com.elveza.sdk.home.bean.dynamic.HomeRecommendItem;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class HomeRecommendCache {

    public static void saveRecommendList(String userType, List<HomeRecommendItem> homeRecommendItemList){
        // Only lists longer than 20 are cut, so 35 items store the first 20. A null or empty list
        // is passed on to save unchanged.
        if(!CollectionUtils.isEmpty(homeRecommendItemList)
                && homeRecommendItemList.size() > 20){
            // subList is a view of the caller's list, and only this local variable is pointed at
            // it, so the caller's list keeps all its items.
            homeRecommendItemList = homeRecommendItemList.subList(0, 20);
        }
        CommonCache.where("home_new_recommend_list" + userType)
                .version(1)
                .save(homeRecommendItemList);
    }

    public static List<HomeRecommendItem> getRecommendList(String userType){
        // No subKey is set here, unlike HomeDynamicCache. The query's result is returned as is,
        // and it may be null.
        return CommonCache.where("home_new_recommend_list" + userType)
                .version(1)
                .query(new TypeToken<List<HomeRecommendItem>>() {});
    }
}
