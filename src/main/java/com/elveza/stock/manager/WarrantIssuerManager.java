package com.elveza.stock.manager;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.sdk.net.socket.protocol.p5532.WarrantIssuerProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5532.dto.WarrantIssuer;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.util.log.Logger3;
import com.elveza.library.cache.db.CommonCache;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 窝轮发行人列表(5532): 启动时请求一次, 结果存入缓存; 窝轮筛选页从 getCache 取发行人选项
 */
public class WarrantIssuerManager {

    private static final String TAG = "WarrantIssuer5532";
    private static final String KEY_CACHE_WARRANT_ISSUER = "WarrantIssuerManager";

    private static volatile WarrantIssuerCache cache;

    public static class WarrantIssuerCache implements Serializable {
        private final List<WarrantIssuer> warrantIssuerList;

        public WarrantIssuerCache(List<WarrantIssuer> warrantIssuerList) {
            this.warrantIssuerList = warrantIssuerList;
        }

        public List<WarrantIssuer> getWarrantIssuerList() {
            return warrantIssuerList;
        }
    }

    /**
     * 最近一次取到的发行人列表; 从未取到时为 null
     */
    public static WarrantIssuerCache getCache() {
        if (cache == null) {
            try {
                cache = CommonCache.where(KEY_CACHE_WARRANT_ISSUER).getTyped(new TypeToken<WarrantIssuerCache>() {
                });
            } catch (Exception e) {
                Logger3.error(TAG, "read cache", e);
            }
        }
        return cache;
    }

    /**
     * 请求5532, 更新发行人列表; 空回复不覆盖已有列表
     */
    public static void getWarrantIssuerList() {
        TypedDataMap request = new TypedDataMap();
        request.put2(WarrantIssuerProtocol.REQUEST_ID, 5532);
        SocketRequestBuilder.create(new WarrantIssuerProtocol(), TAG)
                .withRequest(request)
                .toJobBuilder()
                .setLoopPolicy(LoopJob.DEFAULT_LOOP)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        List<WarrantIssuer> list = job.getResponseData().get(WarrantIssuerProtocol.ISSUERS);
                        if (list == null || list.isEmpty()) {
                            Logger3.info(TAG, "5532 returned no issuers");
                            return;
                        }
                        WarrantIssuerCache newCache = new WarrantIssuerCache(new ArrayList<>(list));
                        cache = newCache;
                        CommonCache.where(KEY_CACHE_WARRANT_ISSUER).save(newCache);
                        Logger3.info(TAG, "5532 returned " + list.size() + " issuers");
                    }
                })
                .build()
                .start();
    }
}
