/*
 * Keeps two lists from the server in static memory: a list of stock code strings and a list of
 * OCRelation records, each mirrored in CommonCache under its own key. Both are loaded from the
 * cache when the class is first used. updateStockList and updateOCRelationList check the cached
 * entry and start a background Job only when that entry is missing or expired. The Job fetches the
 * list over HTTP, saves it with an expiry at the next local midnight, and replaces the static
 * field. getOCRelations reads the relation list and returns the entries for one stock code.
 */
package com.elveza.stock.manager;

import android.text.TextUtils;

import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.network.connect.http.client.HttpClientProvider;
import com.elveza.android.util.JsonUtil2;
import com.elveza.android.util.log.Logger3;
import com.elveza.config.XinSanBanConfig;
import com.elveza.library.cache.db.CacheObject;
import com.elveza.library.cache.db.CommonCache;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 新三板类管理
 */

public class XinSanBanManager {

    /**
     * Replaced as a whole by setStockList and never edited in place; getStockList hands out this
     * reference directly, not a copy.
     */
    private static ArrayList<String> sanBanStockList = new ArrayList<>();
    private static ArrayList<XinSanBanConfig.OCRelation> ocRelationList = new ArrayList<>();


    static {
        // Runs once when the class is initialised, so the in-memory lists start from whatever the
        // last successful fetch saved; these keys must match the ones used when saving in the
        // update methods.
        sanBanStockList = CommonCache.where("KEY_CACHE_SAN_BAN_STOCK_LIST").get(new TypeToken<ArrayList<String>>() {
        });
        ocRelationList = CommonCache.where("KEY_CACHE_SAN_BAN_OCRELATION_LIST").get(new TypeToken<ArrayList<XinSanBanConfig.OCRelation>>() {
        });
    }

    /**
     * Synchronized on the class, like the setters, so it sees the reference last assigned by a
     * finished fetch.
     */
    public static synchronized ArrayList<String> getStockList() {
        return sanBanStockList;
    }

    //prevent multi-thread
    public static synchronized void setStockList(ArrayList<String> value){
        sanBanStockList = value;
    }

    public static synchronized void setOCRelationList(ArrayList<XinSanBanConfig.OCRelation> value){
        ocRelationList = value;
    }

    /**
     * Only starts the network fetch and returns before the Job finishes, so the new list arrives
     * later through setStockList and callers cannot read it right after this call.
     */
    public static synchronized void updateStockList() {
        Logger3.debug("XinSanBanManager", "XinSanBanManager.updateStockList()..");


        //1. 判断当前 cache 时间是否超过
        CacheObject cacheObject = CommonCache.where("KEY_CACHE_SAN_BAN_STOCK_LIST").getCacheObject();
        // A null cache object means nothing was ever saved under this key, so that case is treated
        // like an expired entry and triggers a fetch.
        if (cacheObject == null || cacheObject.hasExpired()) {

            //2. 过期，需要更新该list
            new Job("XinSanBanManager-OCIndex") {
                {
                    setTag("XinSanBanManager");
                }

                @Override
                protected State execute() {
                    try {
                        //网络获取这个list
                        OkHttpClient okHttpClient = HttpClientProvider.getClient();

                        String serverUrl = XinSanBanConfig.baseUrl.get() + "/api/Stock/OCIndex";

                        Logger3.debug("XinSanBanManager", "send request for sanBanStockList, url=" + serverUrl);
                        Request request = new Request.Builder()
                                .url(serverUrl)
                                .get()
                                .build();
                        // Blocking call made inside the Job rather than on the caller's thread;
                        // any I/O error lands in the catch below and makes the Job fail.
                        Response response = okHttpClient.newCall(request).execute();
                        if (null != response && null != response.body()) {
                            // A response body can be read only once, so it is kept in json for
                            // both logging and parsing.
                            String json = response.body().string();
                            Logger3.debug("XinSanBanManager", "responseCode=" + response.code() + " --> " + json);
                            final XinSanBanConfig.XinSanBanListResp resp =
                                    JsonUtil2.fromJson(json, XinSanBanConfig.XinSanBanListResp.class);

                            // A parse failure or a status other than 1 is only logged, and the Job
                            // still returns success; the cache is left untouched, so it stays
                            // missing or expired and the next update call fetches again.
                            if (resp == null) {
                                Logger3.error("XinSanBanManager", "json fail! response=null");
                            } else if (resp.status != 1) {
                                Logger3.error("XinSanBanManager", "fail! response.status=" + resp.status + ", response.message=" + resp.msg);
                            } else {
                                //3.1 response status == 1
                                ArrayList<String> result = resp.xinSanBanList;
                                // A successful status with no list also leaves both the cache and
                                // the in-memory list as they were.
                                if (result == null) {
                                    Logger3.error("XinSanBanManager", "xinSanBanList=null，need not updateStockList!");
                                } else {
                                    //3.1 set new cache
                                    long expiredTime = getMillisUntilMidnight();
                                    // The cache is written before the field is replaced, so a
                                    // restart after this point reloads the same list in the static
                                    // initialiser.
                                    CommonCache.where("KEY_CACHE_SAN_BAN_STOCK_LIST").setExpireTime(expiredTime).save(result);

                                    //3.2 update sanBanStockList
                                    setStockList(result);

                                    Logger3.debug("XinSanBanManager", "xinSanBanList updated!, xinSanBanList.size()=" + result.size());

                                }
                            }
                        } else {
                            Logger3.error("XinSanBanManager", "response = null");
                            return State.fail();
                        }
                    } catch (Exception e) {
                        Logger3.exception("XinSanBanManager", e.getMessage(), e);
                        return State.fail();
                    }
                    return State.success();
                }
            }.start();
        } else {
            Logger3.debug("XinSanBanManager", "SAN_BAN_STOCK_LIST Cache is fresh, no need to get from network");
        }
    }

    /**
     * Same flow as updateStockList, but with its own cache key, endpoint, response type and Job
     * name; the two updates share only the Job tag.
     */
    public static synchronized void updateOCRelationList() {
        Logger3.debug("XinSanBanManager", "XinSanBanManager.updateOCRelationList()..");

        //1. 判断当前 cache 时间是否超过
        CacheObject cacheObject = CommonCache.where("KEY_CACHE_SAN_BAN_OCRELATION_LIST").getCacheObject();
        if (cacheObject == null || cacheObject.hasExpired()) {

            //2. 过期，需要更新该list
            new Job("XinSanBanManager-OCRelation") {
                {
                    setTag("XinSanBanManager");
                }

                @Override
                protected State execute() {
                    try {
                        //网络获取这个list
                        OkHttpClient okHttpClient = HttpClientProvider.getClient();

                        String serverUrl = XinSanBanConfig.baseUrl.get() + "/api/Stock/OCReleation";

                        Logger3.debug("XinSanBanManager", "send request for OCRelationList, url=" + serverUrl);
                        Request request = new Request.Builder()
                                .url(serverUrl)
                                .get()
                                .build();
                        Response response = okHttpClient.newCall(request).execute();
                        if (null != response && null != response.body()) {
                            String json = response.body().string();
                            Logger3.debug("XinSanBanManager", "responseCode=" + response.code() + " --> " + json);
                            final XinSanBanConfig.XinSanBanOCRelationList resp =
                                    JsonUtil2.fromJson(json, XinSanBanConfig.XinSanBanOCRelationList.class);

                            if (resp == null) {
                                Logger3.error("XinSanBanManager", "json fail! response=null");
                            } else if (resp.status != 1) {
                                Logger3.error("XinSanBanManager", "fail! response.status=" + resp.status + ", response.message=" + resp.msg);
                            } else {
                                //3.1 response status == 1
                                ArrayList<XinSanBanConfig.OCRelation> result = resp.dataList;
                                if (result == null) {
                                    Logger3.error("XinSanBanManager", "dataList=null，need not updateOCRelationList!");
                                } else {
                                    //3.1 set new cache
                                    long expiredTime = getMillisUntilMidnight();
                                    CommonCache.where("KEY_CACHE_SAN_BAN_OCRELATION_LIST").setExpireTime(expiredTime).save(result);

                                    //3.2 update ocRelationList
                                    setOCRelationList(result);

                                    Logger3.debug("XinSanBanManager", "OCRelationList updated!, OCRelationList.size()=" + result.size());

                                }
                            }
                        } else {
                            Logger3.error("XinSanBanManager", "response = null");
                            return State.fail();
                        }
                    } catch (Exception e) {
                        Logger3.exception("XinSanBanManager", e.getMessage(), e);
                        return State.fail();
                    }
                    return State.success();
                }
            }.start();
        } else {
            Logger3.debug("XinSanBanManager", "SAN_BAN_OCRELATION_LIST Cache is fresh, no need to get from network");
        }
    }

    //过期时间为第二天凌晨00:00:00秒
    private static long getMillisUntilMidnight() {
        // Builds a Calendar from this one instant, moves it to the next day, zeroes the time
        // fields and subtracts the same instant; at 09:15:30.250 the result is 53,069,750 ms (14 h
        // 44 min 29.75 s).
        Date today = new Date();
        Calendar c = Calendar.getInstance();
        c.setTime(today);
        // Adding to DAY_OF_MONTH rolls over months and years, so the last day of a month moves to
        // the first day of the next.
        c.add(Calendar.DAY_OF_MONTH, 1); // 把日期往后增加一天.整数往后推,负数往前移动
        c.set(Calendar.HOUR_OF_DAY, 0); // 使用set方法直接设置时间值
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime().getTime() - today.getTime();
    }

    /**
     * Linear scan that returns a new list of every relation whose code equals stockCode; an empty
     * code, or a null or empty relation list, gives an empty list, never null.
     */
    public static ArrayList<XinSanBanConfig.OCRelation> getOCRelations(String stockCode){

        ArrayList<XinSanBanConfig.OCRelation> result = new ArrayList<>();

        if(!TextUtils.isEmpty(stockCode)){
            if (ocRelationList != null && ocRelationList.size() > 0) {
                for (XinSanBanConfig.OCRelation ocRelation : ocRelationList) {
                    if (TextUtils.equals(ocRelation.code, stockCode)) {
                        result.add(ocRelation);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Alias that returns exactly what getOCRelations returns.
     */
    public static ArrayList<XinSanBanConfig.OCRelation> findOcRelations(String stockCode) {
        return getOCRelations(stockCode);
    }
}
