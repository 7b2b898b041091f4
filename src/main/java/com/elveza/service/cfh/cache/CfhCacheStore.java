/*
 * Keeps client-side cached data in two CommonCache stores. The "cfh_subscription" store holds
 * per-account subscription flags alongside the home list, the dynamic list, one list per column
 * and the home CDN list, each under its own key. The "news_id" store holds per-news read flags.
 * Every method builds the same fluent chain (store name, key, one-day expiry) and then saves,
 * reads or clears it. Each call is an independent static call with no ordering between them, and
 * list reads pass a Gson TypeToken so generic element types survive the round trip.
 */
package com.elveza.service.cfh.cache;

import com.elveza.library.cache.db.CommonCache;
import com.elveza.service.cfh.bean.CFHBean;
import com.elveza.service.cfh.bean.CFHColumnBean;
import com.elveza.service.cfh.bean.CFHColumnCdnBean;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class CfhCacheStore {
    /**
     * Store name shared by subscription flags and every cached list, so account ids used as keys
     * sit beside the list keys; an account id equal to "home_list" or "dynamic_list" would share
     * that list's slot.
     */
    private static final String CFH_CACHE_KEY = "cfh_subscription";
    private static final String CFH_CACHE_KEY_HOME = "home_list";
    private static final String CFH_CACHE_KEY_DYNAMIC = "dynamic_list";
    private static final String CFH_CACHE_KEY_HOME_CDN = "home_cdn_list";
    private static  final  String NEWS_ID_STORE="news_id";

    /**
     * One-day expiry passed on every save, read and clear in both stores.
     */
    private static final int SUBSCRIPTION_CACHE_DAYS = 1;

    public static void markSubscribed(String accountId) {
        CommonCache.where(CFH_CACHE_KEY).key(accountId).expireDays(SUBSCRIPTION_CACHE_DAYS).save(true);
    }

    public static boolean isSubscribed(String accountId) {
        // A missing or expired entry yields the false fallback passed here, so an account reads as
        // unsubscribed again a day after markSubscribed.
        boolean b = CommonCache.where(CFH_CACHE_KEY).key(accountId).expireDays(SUBSCRIPTION_CACHE_DAYS).get(Boolean.class, false);
        return b;
    }

    public static List<CFHBean.CFHItemBean.CFHItemsBean> getHomeList() {
        // The anonymous TypeToken subclass keeps the full generic list type, so Gson can rebuild
        // CFHItemsBean elements rather than untyped maps.
        List<CFHBean.CFHItemBean.CFHItemsBean> list = CommonCache.where(CFH_CACHE_KEY).key(CFH_CACHE_KEY_HOME).expireDays(SUBSCRIPTION_CACHE_DAYS).getByType(new TypeToken<List<CFHBean.CFHItemBean.CFHItemsBean>>() {});
        return list;
    }
    public static  void saveHomeList(List<CFHBean.CFHItemBean.CFHItemsBean>data){
        CommonCache.where(CFH_CACHE_KEY).key(CFH_CACHE_KEY_HOME).expireDays(SUBSCRIPTION_CACHE_DAYS).save(data);
    }
    public static void clearHomeList() {
        CommonCache.where(CFH_CACHE_KEY).key(CFH_CACHE_KEY_HOME).expireDays(SUBSCRIPTION_CACHE_DAYS).force(true).clear();
    }
    /**
     * Same text as CFH_CACHE_KEY_HOME, but column keys append the id; for example, column 7 gives
     * "home_list7" and column -3 gives "home_list-3", so a column key never equals the plain home
     * list key.
     */
    private static String TAG_COLUMN = "home_list";
    public static void saveColumnList(int columnId,List<CFHColumnBean.CFHColumnDataBean.CFHColumnItemsBean>data){
        CommonCache.where(CFH_CACHE_KEY).key(TAG_COLUMN+columnId).expireDays(SUBSCRIPTION_CACHE_DAYS).save(data);
    }
    public  static List<CFHColumnBean.CFHColumnDataBean.CFHColumnItemsBean> getColumnList(int columnId){
        List<CFHColumnBean.CFHColumnDataBean.CFHColumnItemsBean> list=CommonCache.where(CFH_CACHE_KEY).key(TAG_COLUMN+columnId).expireDays(SUBSCRIPTION_CACHE_DAYS).getByType(new TypeToken<List<CFHColumnBean.CFHColumnDataBean.CFHColumnItemsBean>>(){});
        return list;
    }
    public static  void  clearColumnList(int columnId){
        CommonCache.where(CFH_CACHE_KEY).key(TAG_COLUMN+columnId).expireDays(SUBSCRIPTION_CACHE_DAYS).force(true).clear();
    }
    public static List<CFHBean.CFHItemBean.CFHItemsBean> getDynamicList() {
        List<CFHBean.CFHItemBean.CFHItemsBean> list = CommonCache.where(CFH_CACHE_KEY).key(CFH_CACHE_KEY_DYNAMIC).expireDays(SUBSCRIPTION_CACHE_DAYS).getByType(new TypeToken<List<CFHBean.CFHItemBean.CFHItemsBean>>() {});
        return list;
    }
    public static  void saveDynamicList(List<CFHBean.CFHItemBean.CFHItemsBean>data){
        CommonCache.where(CFH_CACHE_KEY).key(CFH_CACHE_KEY_DYNAMIC).expireDays(SUBSCRIPTION_CACHE_DAYS).save(data);
    }
    public static void clearDynamicList() {
        CommonCache.where(CFH_CACHE_KEY).key(CFH_CACHE_KEY_DYNAMIC).expireDays(SUBSCRIPTION_CACHE_DAYS).force(true).clear();
    }
    /**
     * Uses the same store as saveHomeList but its own key, CFH_CACHE_KEY_HOME_CDN, so the two
     * lists are kept apart.
     */
    public  static  void saveHomeCdnList(List<CFHColumnCdnBean>homeCdns){
        CommonCache.where(CFH_CACHE_KEY).key(CFH_CACHE_KEY_HOME_CDN).expireDays(SUBSCRIPTION_CACHE_DAYS).save(homeCdns);
    }
    public static List<CFHColumnCdnBean> getHomeCdnList(){
        List<CFHColumnCdnBean>list=CommonCache.where(CFH_CACHE_KEY).key(CFH_CACHE_KEY_HOME_CDN).expireDays(SUBSCRIPTION_CACHE_DAYS).getByType(new TypeToken<List<CFHColumnCdnBean>>(){});
        return list;
    }
    public static void clearHomeCdnList() {
        CommonCache.where(CFH_CACHE_KEY).key(CFH_CACHE_KEY_HOME_CDN).expireDays(SUBSCRIPTION_CACHE_DAYS).force(true).clear();
    }
    public static  void markNewsRead(String newId){
        // Read flags live in their own "news_id" store, so news ids cannot collide with
        // subscription or list keys; a flag lapses after one day, after which isNewsRead returns
        // false.
        CommonCache.where(NEWS_ID_STORE).key(newId).expireDays(SUBSCRIPTION_CACHE_DAYS).save(true);
    }
    public static  boolean isNewsRead(String newsId){
        return CommonCache.where(NEWS_ID_STORE).key(newsId).expireDays(SUBSCRIPTION_CACHE_DAYS).get(Boolean.class,false);
    }

}
