/*
 * Static helpers that save and read news data through ACache. Each one chains where("news"), a key
 * that is usually a fixed prefix plus the caller's key, and, in most cases, zone(2). Every get
 * must build the same key as its matching save, so a prefix changed in one must change in the
 * other. Read-news ids go into seven day-based sub-key buckets: markNewsRead writes today's
 * bucket, and getReadNewsIds merges them all.
 */
package com.elveza.service.news.cache;

import com.elveza.library.cache.db.ACache;
import com.elveza.library.cache.db.CacheObject;
import com.elveza.service.news.bean.GetNewsDetailTaskStrategy;
import com.elveza.service.news.bean.HomeNewsOutItemBean;
import com.elveza.service.news.bean.HotSearchBean;
import com.elveza.service.news.bean.NewsGMXXResp;
import com.elveza.service.news.bean.NewsListItemBean;
import com.elveza.service.news.bean.StockItemListItem;
import com.elveza.service.news.bean.StockItemNoticeEventSummaryResp;
import com.elveza.service.news.bean.StockItemReportHKHeaderResp;
import com.elveza.service.news.bean.StockItemReportHeaderResp;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class NewsCacheHelper {
    /**
     * Fuzzy delete under "news" in zone 2. markNewsRead and getReadNewsIds build their queries
     * without zone(2).
     */
    public static void clearCache(){
        ACache.where("news").zone(2).fuzzy(true).delete();
    }
    /**
     * getNewsList, getHomeNewsList and getNewsGmxxList all use the key "list" + key. Only one of
     * these list types can be held under a given key value, so callers must keep those values
     * distinct.
     */
    public static ArrayList<NewsListItemBean> getNewsList(String key) {
        return ACache.where("news").key("list" + key).zone(2).query(new TypeToken<ArrayList<NewsListItemBean>>() {
        });
    }

    public static ArrayList<HomeNewsOutItemBean> getHomeNewsList(String key) {
        return ACache.where("news").key("list" + key).zone(2).query(new TypeToken<ArrayList<HomeNewsOutItemBean>>() {
        });
    }

    public static ArrayList<NewsGMXXResp.NewsGMXXBean> getNewsGmxxList(String key) {
        return ACache.where("news").key("list" + key).zone(2).query(new TypeToken<ArrayList<NewsGMXXResp.NewsGMXXBean>>() {
        });
    }

    /**
     * Reads the same entry as getHotSearchItems, and saveHotSearches writes the same entry as
     * saveHotSearchList. The caller's key is used with no prefix.
     */
    public static ArrayList<HotSearchBean> getHotSearchBeans(String key) {
        return ACache.where("news").key(key).zone(2).query(new TypeToken<ArrayList<HotSearchBean>>() {
        });
    }

    public static void saveHotSearches(String key, List<HotSearchBean> list) {
        ACache.where("news").key(key).zone(2).save(list);
    }

    public static ArrayList<HotSearchBean> getHotSearchItems(String key) {
        return ACache.where("news").key(key).zone(2).query(new TypeToken<ArrayList<HotSearchBean>>() {
        });
    }

    public static void saveHotSearchList(String key, List<HotSearchBean> list) {
        ACache.where("news").key(key).zone(2).save(list);
    }

    public static void saveTimestamp(String key, Long timestamp) {
        ACache.where("news").key(key).zone(2).save(timestamp);
    }

    /**
     * A missing entry becomes 0. This also avoids the NullPointerException that unboxing a null
     * Long into the long return would throw.
     */
    public static long getTimestamp(String key) {
        Long aLong = ACache.where("news").key(key).zone(2).query(TypeToken.get(Long.class));
        if (aLong == null) {
            return 0;
        } else {
            return aLong;
        }
    }

    public static void saveNewsList(String key, List<NewsListItemBean> list) {
        ACache.where("news").key("list" + key).zone(2).save(list);
    }

    public static void saveHomeNewsList(String key, List<HomeNewsOutItemBean> list) {
        ACache.where("news").key("list" + key).zone(2).save(list);
    }

    public static void saveNewsGmxxList(String key, List<NewsGMXXResp.NewsGMXXBean> list) {
        ACache.where("news").key("list" + key).zone(2).save(list);
    }

    /**
     * The key joins prefix, caller key and type: key "600000" with type 1 gives
     * "stock_list600000_1". saveStockList must be called with the same pair.
     */
    public static ArrayList<StockItemListItem> getStockList(String key, int type) {
        return ACache.where("news").key("stock_list" + key + "_" + type).zone(2).query(new TypeToken<ArrayList<StockItemListItem>>() {
        });
    }

    public static ArrayList<StockItemListItem> getQhStockList(String key, int type) {
        return ACache.where("news").key("qh_stock_list" + key + "_" + type).zone(2).query(new TypeToken<ArrayList<StockItemListItem>>() {
        });
    }

    public static List<List<StockItemNoticeEventSummaryResp.DataBean>> getNoticeEventReminders(String key) {
        return ACache.where("news").key("stock_list_notice_event_reminder" + key).zone(2).query(new TypeToken<List<List<StockItemNoticeEventSummaryResp.DataBean>>>() {
        });
    }

    public static void saveNoticeEventReminders(String key, List<List<StockItemNoticeEventSummaryResp.DataBean>> list) {
        ACache.where("news").key("stock_list_notice_event_reminder" + key).zone(2).save(list);
    }

    public static void saveStockList(String key, int type, List<StockItemListItem> list) {
        ACache.where("news").key("stock_list" + key + "_" + type).zone(2).save(list);
    }

    public static void saveQhStockList(String key, int type, List<StockItemListItem> list) {
        ACache.where("news").key("qh_stock_list" + key + "_" + type).zone(2).save(list);
    }

    /**
     * The two report-header types use different prefixes, so one key value can hold one of each.
     */
    public static StockItemReportHeaderResp.DataBean getStockReportHeader(String key) {
        return ACache.where("news").key("stock_list_report_header_data" + key).zone(2).query(new TypeToken<StockItemReportHeaderResp.DataBean>() {
        });
    }

    public static void saveStockReportHeader(String key, StockItemReportHeaderResp.DataBean data) {
        ACache.where("news").key("stock_list_report_header_data" + key).zone(2).save(data);
    }

    public static StockItemReportHKHeaderResp.DataBean getStockReportHkHeader(String key) {
        return ACache.where("news").key("stock_list_report_header_hk_data" + key).zone(2).query(new TypeToken<StockItemReportHKHeaderResp.DataBean>() {
        });
    }

    public static void saveStockReportHkHeader(String key, StockItemReportHKHeaderResp.DataBean data) {
        ACache.where("news").key("stock_list_report_header_hk_data" + key).zone(2).save(data);
    }

    /**
     * Loads today's bucket, creates an empty set if there is none, adds the id and saves the whole
     * set back. A repeated id collapses into the existing HashSet entry.
     */
    public static void markNewsRead(String id) {
        // one bucket per weekday, each kept for six days
        long day = System.currentTimeMillis() / 86400000;
        // Days since the epoch (UTC) taken mod 7 pick a bucket from 0 to 6. For example, 19500
        // days gives 19500 % 7 = 5, so the key is "5", and the same bucket comes back every seven
        // days.
        day = day % 7;
        String key = day + "";
        HashSet<String> idSets = ACache.where("news").key("read_news_ids").subKey(key).query(new TypeToken<HashSet<String>>() {
        });
        if (idSets == null) {
            idSets = new HashSet<>();
        }
        idSets.add(id);
        // Each save passes a keep time of 3600000 × 24 × 6 = 518,400,000 ms. A bucket's key comes
        // round again after seven days, one day past that keep time.
        ACache.where("news").key("read_news_ids").subKey(key).keepTime(3600000L * 24 * 6).save(idSets);
    }

    public static HashSet<String> getReadNewsIds() {
        // Runs a fuzzy query on read_news_ids, passing 7 (the number of buckets markNewsRead can
        // create), and merges the set from each result. A null result gives an empty set.
        List<CacheObject> cacheObjects = ACache.where("news").key("read_news_ids").fuzzy(true).queryList(7);
        HashSet<String> ids = new HashSet<>();
        if (cacheObjects != null) {
            for (int i = 0, length = cacheObjects.size(); i < length; i++) {
                ids.addAll(cacheObjects.get(i).parseTo(new TypeToken<HashSet<String>>() {
                }));
            }
        }
        return ids;
    }

    public static void saveHomeFollowCondition(String condition) {
        // The cast to Object decides which save overload the compiler binds to for this String
        // argument.
        ACache.where("news").key("home_follow_condition").zone(2).save((Object) condition);
    }

    public static String getHomeFollowCondition() {
        return ACache.where("news").key("home_follow_condition").zone(2).query(new TypeToken<String>() {
        });
    }

    /**
     * Each StrategyBean is stored under its own sub-key id beneath news_task_strategy_config, so
     * entries for different ids sit side by side. getNewsTaskStrategy reads one back using the
     * same id.
     */
    public static void saveNewsTaskStrategy(String id, GetNewsDetailTaskStrategy.StrategyBean bean) {
        ACache.where("news").key("news_task_strategy_config").subKey(id).zone(2).save(bean);
    }

    public static GetNewsDetailTaskStrategy.StrategyBean getNewsTaskStrategy(String id) {
        GetNewsDetailTaskStrategy.StrategyBean strategyBean = ACache.where("news").key("news_task_strategy_config").subKey(id).zone(2).query(new TypeToken<GetNewsDetailTaskStrategy.StrategyBean>() {
        });
        return strategyBean;
    }
}
