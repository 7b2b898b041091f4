/*
 * Builds the analytics parameters for a click on a recommend feed entry and reports them as a
 * click event on the clicked view under the homepage.list.recommend key. Common fields come from
 * the entry and its TypeBaseData, then a few fields are added depending on the content type.
 */
package com.elveza.android.module.launcher.internal.home.renew.recommend;

import android.text.TextUtils;
import android.view.View;

import com.elveza.android.lib.tracking.Tracking;
import com.elveza.sdk.home.bean.dynamic.HomeRecommendItem;
import com.elveza.sdk.home.bean.dynamic.TypeAskDongMi;
import com.elveza.sdk.home.bean.dynamic.TypeBaseData;
import com.elveza.sdk.home.bean.dynamic.TypeCFH;
import com.elveza.sdk.home.bean.dynamic.TypeDouGu;
import com.elveza.sdk.home.bean.dynamic.TypeGuba;
import com.elveza.sdk.home.bean.dynamic.TypeNews;
import com.elveza.sdk.home.bean.dynamic.TypeYanBao;

import java.util.HashMap;

public class RecommendTracker {

    public static void trackItemClick(View v, HomeRecommendItem item, int position) {

        // Requires itemData to be a non-null TypeBaseData; the cast and the field reads below fail
        // otherwise.
        TypeBaseData itemData = (TypeBaseData) item.itemData;

        HashMap<String, Object> maps = new HashMap<>();

        // infoType is sent twice as a string under two keys, while position is sent as an Integer.
        maps.put("LocModuleKey", String.valueOf(item.infoType));
        maps.put("infoCodeType", String.valueOf(item.infoType));
        maps.put("Location", position);
        maps.put("infoCode", item.infoCode);
        maps.put("market", item.getStockMarket());
        maps.put("securityCode", item.getStockCode());
        try {
            // securityName is only added when a stock name was filled in; the try block is needed
            // because the String constructor taking a charset name declares a checked encoding
            // exception.
            if (!TextUtils.isEmpty(item.getStockName())) {
                maps.put("securityName", new String(item.getStockName().getBytes(), "utf-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        maps.put("deleteFeatures", item.getDeleteFeatureTags());
        maps.put("readCount", itemData.readCount);
        maps.put("commentCount", itemData.commentCount);
        maps.put("tagType", itemData.tagType);
        maps.put("tag", itemData.tag);
        maps.put("Mark", itemData.mark);

        maps.put("contentPriority", itemData.collectContentPriority);
        maps.put("columnNumber", itemData.collectColumnNumber);

        // TypeCFH adds nickName, TypeGuba and TypeDouGu add source and author, and TypeNews,
        // TypeAskDongMi and TypeYanBao add source only; any other type, including TypeGongGao,
        // adds nothing here.
        if (item.itemData instanceof TypeNews) {
            maps.put("source", ((TypeNews) item.itemData).source);
        } else if (item.itemData instanceof TypeCFH) {
            maps.put("nickName", ((TypeCFH) item.itemData).nickName);
        } else if (item.itemData instanceof TypeAskDongMi) {
            maps.put("source", ((TypeAskDongMi) item.itemData).source);
        } else if (item.itemData instanceof TypeYanBao) {
            maps.put("source", ((TypeYanBao) item.itemData).source);
        } else if (item.itemData instanceof TypeGuba) {
            maps.put("source", ((TypeGuba) item.itemData).source);
            maps.put("author", ((TypeGuba) item.itemData).author);
        } else if (item.itemData instanceof TypeDouGu) {
            maps.put("source", ((TypeDouGu) item.itemData).source);
            maps.put("author", ((TypeDouGu) item.itemData).author);
        }
        Tracking.trackViewSimple(v, "homepage.list.recommend", maps, "click", false);
    }

}
