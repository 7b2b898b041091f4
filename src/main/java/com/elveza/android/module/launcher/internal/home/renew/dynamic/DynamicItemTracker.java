/*
 * Builds and sends click-tracking events for the three kinds of rows in the home dynamic feed:
 * followed items, important news and recommended items. Each static method fills a fresh HashMap
 * with a fixed module key, the row position, the item and security identifiers, and the content
 * counters and tags, then passes it to Tracking.trackViewSimple under the same event name with the
 * "click" action. The follow and recommend paths also add source, author or nickName fields
 * according to the runtime subtype of the item's payload. No state is kept between calls.
 */
package com.elveza.android.module.launcher.internal.home.renew.dynamic;

import android.text.TextUtils;
import android.view.View;

import com.elveza.android.lib.tracking.Tracking;
import com.elveza.sdk.home.bean.dynamic.HomeFollowItem;
import com.elveza.sdk.home.bean.dynamic.HomeImportantNewsItem;
import com.elveza.sdk.home.bean.dynamic.HomeRecommendItem;
import com.elveza.sdk.home.bean.dynamic.TypeAskDongMi;
import com.elveza.sdk.home.bean.dynamic.TypeBaseData;
import com.elveza.sdk.home.bean.dynamic.TypeCFH;
import com.elveza.sdk.home.bean.dynamic.TypeDouGu;
import com.elveza.sdk.home.bean.dynamic.TypeGuba;
import com.elveza.sdk.home.bean.dynamic.TypeNews;
import com.elveza.sdk.home.bean.dynamic.TypeYanBao;

import java.util.HashMap;

/**
 * description: 首页动态列表条目的点击埋点
 *
 */
public class DynamicItemTracker {

    /**
     * Reports a click on a followed item, using "wdgz" as the module key; pos is autoboxed into
     * the map as an Integer, while infoType is stored as its String form.
     */
    public static void trackFollowItem(View view, HomeFollowItem followItem, int pos) {
        Object subData = followItem.itemData;
        HashMap<String, Object> map = new HashMap<>();
        map.put("LocModuleKey", "wdgz");
        map.put("infoCodeType", String.valueOf(followItem.infoType));
        map.put("Location", pos);
        map.put("infoCode", followItem.infoCode);
        map.put("market", followItem.getStockMarket());
        map.put("securityCode", followItem.getStockCode());


        // Re-decodes the stock name's default-charset bytes as UTF-8. If that throws, the trace is
        // printed and the event still goes out, only without a securityName key; an empty or null
        // name also leaves the key out.
        try {
            if (!TextUtils.isEmpty(followItem.getStockName())) {
                map.put("securityName", new String(followItem.getStockName().getBytes(), "utf-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The payload must be a non-null TypeBaseData: any other type fails this cast with
        // ClassCastException, and null fails on the first field read, so no event is sent.
        TypeBaseData typeBaseData = (TypeBaseData) subData;
        map.put("readCount", typeBaseData.readCount);
        map.put("commentCount", typeBaseData.commentCount);
        map.put("tagType", typeBaseData.tagType);
        map.put("tag", typeBaseData.tag);
        map.put("Mark", typeBaseData.mark);
        map.put("contentPriority", typeBaseData.collectContentPriority);
        map.put("columnNumber", typeBaseData.collectColumnNumber);
        // Only the first matching branch adds its fields. A payload that matches none of these
        // subtypes is still tracked, but with no source, author or nickName key.
        if (subData instanceof TypeNews) {
            TypeNews newsJsonData = (TypeNews) subData;
            map.put("source", newsJsonData.source);
        } else if (subData instanceof TypeCFH) {
            TypeCFH cfHJsonData = (TypeCFH) subData;
            map.put("nickName", cfHJsonData.nickName);
        } else if (subData instanceof TypeAskDongMi) {
            TypeAskDongMi askDongMiJsonData = (TypeAskDongMi) subData;
            map.put("source", askDongMiJsonData.source);
        } else if (subData instanceof TypeYanBao) {
            TypeYanBao yanBaoJsonData = (TypeYanBao) subData;
            map.put("source", yanBaoJsonData.source);
        } else if (subData instanceof TypeGuba) {
            TypeGuba gubaJsonData = (TypeGuba) subData;
            map.put("source", gubaJsonData.source);
            map.put("author", gubaJsonData.author);
        } else if (subData instanceof TypeDouGu) {
            TypeDouGu douGuJsonData = (TypeDouGu) subData;
            map.put("source", douGuJsonData.source);
            map.put("author", douGuJsonData.author);
        }

        // Shares the event name and the final false flag with the other two methods; only
        // LocModuleKey, "wdgz", "yw" or "wntj", tells the three row kinds apart.
        Tracking.trackViewSimple(view, "homepage.list.trend", map, "click", false);
    }

    /**
     * Reports a click on an important-news row with module key "yw". Unlike the other two methods,
     * infoCode and the security fields come from the TypeNews payload, not from the row object.
     */
    public static void trackImportantNewsItem(View view, HomeImportantNewsItem newsItem, int pos) {
        HashMap<String, Object> map = new HashMap<>();
        // itemData is typed as TypeNews, so no cast or subtype check is needed and source is
        // always written; a null payload throws at the first field read.
        TypeNews itemData = newsItem.itemData;
        map.put("LocModuleKey", "yw");
        map.put("Location", pos);
        map.put("infoCodeType", String.valueOf(newsItem.infoType));
        map.put("infoCode", itemData.infoCode);
        map.put("market", itemData.getMarket());
        map.put("securityCode", itemData.getSecurityCode());
        try {
            if (!TextUtils.isEmpty(itemData.getSecurityName())) {
                map.put("securityName", new String(itemData.getSecurityName().getBytes(), "utf-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        map.put("readCount", itemData.readCount);
        map.put("commentCount", itemData.commentCount);
        map.put("source", itemData.source);
        map.put("tagType", itemData.tagType);
        map.put("tag", itemData.tag);
        map.put("Mark", itemData.mark);
        map.put("columnNumber", itemData.collectColumnNumber);
        map.put("contentPriority", itemData.collectContentPriority);

        Tracking.trackViewSimple(view, "homepage.list.trend", map, "click", false);
    }

    /**
     * Reports a click on a recommended item with module key "wntj". It follows the same steps as
     * trackFollowItem, with the same payload precondition, and adds the deleteFeatures key.
     */
    public static void trackRecommendItem(View view, HomeRecommendItem recommendItem, int pos) {
        Object subData = recommendItem.itemData;
        HashMap<String, Object> map = new HashMap<>();
        map.put("LocModuleKey", "wntj");
        map.put("Location", pos);
        map.put("infoCode", recommendItem.infoCode);
        map.put("market", recommendItem.getStockMarket());
        map.put("securityCode", recommendItem.getStockCode());
        map.put("infoCodeType", String.valueOf(recommendItem.infoType));
        try {
            if (!TextUtils.isEmpty(recommendItem.getStockName())) {
                map.put("securityName", new String(recommendItem.getStockName().getBytes(), "utf-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stored as returned by getDeleteFeatureTags, with no conversion.
        map.put("deleteFeatures", recommendItem.getDeleteFeatureTags());
        TypeBaseData typeBaseData = (TypeBaseData) subData;
        map.put("readCount", typeBaseData.readCount);
        map.put("commentCount", typeBaseData.commentCount);
        map.put("tagType", typeBaseData.tagType);
        map.put("tag", typeBaseData.tag);
        map.put("Mark", typeBaseData.mark);
        map.put("contentPriority", typeBaseData.collectContentPriority);
        map.put("columnNumber", typeBaseData.collectColumnNumber);
        if (subData instanceof TypeNews) {
            TypeNews newsJsonData = (TypeNews) subData;
            map.put("source", newsJsonData.source);
        } else if (subData instanceof TypeCFH) {
            TypeCFH cfHJsonData = (TypeCFH) subData;
            map.put("nickName", cfHJsonData.nickName);
        } else if (subData instanceof TypeAskDongMi) {
            TypeAskDongMi askDongMiJsonData = (TypeAskDongMi) subData;
            map.put("source", askDongMiJsonData.source);
        } else if (subData instanceof TypeYanBao) {
            TypeYanBao yanBaoJsonData = (TypeYanBao) subData;
            map.put("source", yanBaoJsonData.source);
        } else if (subData instanceof TypeGuba) {
            TypeGuba gubaJsonData = (TypeGuba) subData;
            map.put("source", gubaJsonData.source);
            map.put("author", gubaJsonData.author);
        } else if (subData instanceof TypeDouGu) {
            TypeDouGu douGuJsonData = (TypeDouGu) subData;
            map.put("source", douGuJsonData.source);
            map.put("author", douGuJsonData.author);
        }

        Tracking.trackViewSimple(view, "homepage.list.trend", map, "click", false);
    }
}
