/*
 * Keeps a pool of stock records, each with a leverage value, and a static map from stock code to
 * leverage built from it. The record array is cached in CommonCache under one key that expires at
 * the next local midnight. It is also read into a static field when the class loads. refreshCodes
 * rebuilds the map from that field while the cache is fresh. Otherwise it starts a background Job
 * that downloads the list, saves it to the cache and rebuilds the map through saveCodes. Map
 * changes happen under the class lock.
 */
package com.elveza.stock.manager;

import android.text.TextUtils;

import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.network.connect.http.client.HttpClientProvider;
import com.elveza.android.util.JsonUtil2;
import com.elveza.android.util.log.Logger3;
import com.elveza.config.RzrqCodeArrayConfig;
import com.elveza.library.cache.db.CommonCache;
import com.elveza.library.cache.db.CacheObject;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 融资融券股票池的管理器类
 *  1、负责请求 RzrqCodeArray API
 *
 * 细节逻辑：
 *  1、网络请求
 *  2、统一cache处理、缓存处理规则
 *
 */
public class RzrqCodeArrayManager {
    //////////////////////////////////////////
    ////////////// static field
    private static final String TAG = "RzrqCodeArrayManager";
    /**
     * The same key is used for the class-load read, the freshness check and the save.
     */
    private static final String CACHE_KEY = "KEY_CACHE_RZRQ_CODE_LIST";

    /**
     * Rebuilt from scratch on each refresh. Only records with a non-empty code and leverage are
     * added.
     */
    private static HashMap<String, String> m_leverageMapRef = new HashMap<>(); // <stkCode, leverageValue>

    /**
     * Read once at class initialization. The code below handles a null value.
     */
    private static RzrqCodeArrayConfig.RzrqCodeData[] cachedCodes = CommonCache.where(CACHE_KEY).read(RzrqCodeArrayConfig.RzrqCodeData[].class);

    /**
     * Replaces the in-memory array and rebuilds the map under the class lock. When two records
     * share a code, the later one wins.
     */
    private static void saveCodes(final RzrqCodeArrayConfig.RzrqCodeData[] codes) {
        synchronized (RzrqCodeArrayManager.class) {
            cachedCodes = codes;

            // A null or empty array leaves the map empty.
            m_leverageMapRef.clear();
            if(codes != null && codes.length > 0){
                HashMap<String, String> leverageMapRef = m_leverageMapRef;
                for(RzrqCodeArrayConfig.RzrqCodeData data : codes){
                    if(!TextUtils.isEmpty(data.stkCode) && !TextUtils.isEmpty(data.leverage)){
                        leverageMapRef.put(data.stkCode, data.leverage);
                    }
                }
            }
        }
    }

    //////////////////////////////////////////
    ////////////// public method
    // 外部调用的接口方法
    public static void refreshCodes() {
        // The lock covers only the freshness check and starting the job. The job takes the lock
        // again in saveCodes when its response arrives. While a download is in flight, the cache
        // is still stale, so another call starts a second job.
        synchronized (RzrqCodeArrayManager.class){
            Logger3.debug(TAG, "RzrqCodeArray.update()..");
            CacheObject co = CommonCache.where(CACHE_KEY).getCacheObject();
            // A missing or expired cache entry triggers a download.
            if(co == null || co.hasExpired()){
                // 生成一个在次日 00:00:00 过期的 cache ===========================
                new Job(TAG) {
                    {
                        setTag(TAG);
                    }

                    @Override
                    protected State execute() {
                        try {
                            OkHttpClient client = HttpClientProvider.getClient();

                            String bizBaseUrl = RzrqCodeArrayConfig.baseUrl.get();
                            // The fixed path is appended to the configured base URL.
                            String url = bizBaseUrl + "/api/Stock/RzrqCodeList";

                            Logger3.debug(TAG, "send request for RzrqCodeArray, url=" + url);

                            Request request = new Request.Builder().url(url).get().build();
                            // A blocking call, which is acceptable here because it runs inside the
                            // Job.
                            Response response = client.newCall(request).execute();

                            if(response == null){
                                Logger3.error(TAG, "response=null");
                                return State.failure();
                            }

                            String rawData = response.body().string();
                            Logger3.debug(TAG, "responseCode=" + response.code() + " --> " + rawData);

                            RzrqCodeArrayConfig.RzrqCodeArrayResp wapper = JsonUtil2.fromJson(rawData, RzrqCodeArrayConfig.RzrqCodeArrayResp.class);
                            if(wapper != null){
                                // Only status 1 with a non-null dataArray updates the cache and
                                // the map. Other statuses or a null array leave both unchanged,
                                // and the job still reports success.
                                if(wapper.status != 1){
                                    // 失败
                                    Logger3.error(TAG, "fail! response.status=" + wapper.status + ", response.message="+ wapper.msg);
                                }else if(wapper.dataArray == null){
                                    Logger3.error(TAG, "dataArray=null，need not update!");
                                }else{
                                    // 更新 cache
                                    CommonCache.where(CACHE_KEY).expireAfter(millisUntilTomorrow()).save(wapper.dataArray);
                                    Logger3.debug(TAG, "dataArray updated!, dataArray.size()=" + wapper.dataArray.length);

                                    // 更新 static data
                                    saveCodes(wapper.dataArray);
                                }
                            }else{
                                Logger3.error(TAG, "json fail! response=null");
                            }
                        }catch (Exception e){
                            Logger3.exception(TAG, e.getMessage(), e);
                            // Any exception, including a null body, fails the job and leaves the
                            // cache and map untouched.
                            return State.failure();
                        }

                        return State.success();
                    }
                }.start();
            }else{
                Logger3.debug(TAG, "Cache is fresh, no need to get from network");

                // While the cache is fresh, the map is rebuilt from the array held in memory (from
                // class load or the last save), not re-read from the cache.
                m_leverageMapRef.clear();
                if(cachedCodes != null && cachedCodes.length > 0){
                    HashMap<String, String> leverageMapRef = m_leverageMapRef;
                    for(RzrqCodeArrayConfig.RzrqCodeData data : cachedCodes){
                        if(!TextUtils.isEmpty(data.stkCode) && !TextUtils.isEmpty(data.leverage)){
                            leverageMapRef.put(data.stkCode, data.leverage);
                        }
                    }
                }
            }
        }
    }

    //////////////////////////////////////////
    ////////////// private method
    private static long millisUntilTomorrow() {
        // Gives the time until the next local midnight. For example, at 21:30:00.000 it returns
        // 9,000,000 ms (2.5 hours).
        Date date = new Date();

        Calendar calendar= Calendar.getInstance();
        calendar.setTime(date);
        // Adding to DATE rolls over month and year ends correctly.
        calendar.add(Calendar.DATE,1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        // Because the target is wall-clock midnight, the span can be 23 or 25 hours on days when
        // daylight saving changes.
        return calendar.getTime().getTime() - date.getTime();
    }

}
