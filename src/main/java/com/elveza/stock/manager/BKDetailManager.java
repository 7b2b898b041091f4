package com.elveza.stock.manager;

import android.support.annotation.Nullable;

import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.network.log.NetworkLog;
import com.elveza.android.util.JsonUtil2;
import com.elveza.android.util.log.Logger3;
import com.elveza.config.BKDetailConfig;
import com.elveza.stock.bean.BKDetailIntro;

import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 板块简介: 按板块代码(带市场)请求 BKDetailConfig.introUrl, 回复为 BKDetailIntro 的 JSON;
 * 取到的简介按代码缓存在内存中, 同一板块不再重复请求
 */
public class BKDetailManager {

    private static final String TAG = "BKDetailManager";

    private static final Map<String, BKDetailIntro> cache = new HashMap<>();

    public interface IntroCallback {
        /**
         * 在后台线程回调; 请求失败或没有简介时为 null
         */
        void onIntroLoaded(@Nullable BKDetailIntro intro);
    }

    public static void requestIntro(final String codeWithMarket, final IntroCallback callback) {
        if (codeWithMarket == null || callback == null) {
            return;
        }
        BKDetailIntro cached;
        synchronized (cache) {
            cached = cache.get(codeWithMarket);
        }
        if (cached != null) {
            callback.onIntroLoaded(cached);
            return;
        }
        new Job("BKDetailIntroJob") {
            @Override
            protected Job.State execute() {
                BKDetailIntro intro = null;
                try {
                    HttpUrl base = HttpUrl.parse(BKDetailConfig.introUrl.get());
                    if (base != null) {
                        HttpUrl url = base.newBuilder().addQueryParameter("code", codeWithMarket).build();
                        Response response = NetworkLog.getClient().newCall(
                                new Request.Builder().url(url).get().build()).execute();
                        if (response != null && response.isSuccessful() && response.body() != null) {
                            intro = JsonUtil2.fromJson(response.body().string(), BKDetailIntro.class);
                        }
                        if (response != null && response.body() != null) {
                            response.body().close();
                        }
                    }
                } catch (Exception e) {
                    Logger3.error(TAG, "requestIntro " + codeWithMarket, e);
                }
                if (intro != null) {
                    synchronized (cache) {
                        cache.put(codeWithMarket, intro);
                    }
                }
                callback.onIntroLoaded(intro);
                return State.success();
            }
        }.start();
    }
}
