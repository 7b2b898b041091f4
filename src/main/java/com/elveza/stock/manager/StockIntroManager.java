package com.elveza.stock.manager;

import android.support.annotation.Nullable;

import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.network.log.NetworkLog;
import com.elveza.android.util.JsonUtil2;
import com.elveza.android.util.log.Logger3;
import com.elveza.config.BKDetailConfig;
import com.elveza.stock.bean.BKStockIntro;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 板块成份股的入选理由: 按板块代码(带市场)请求 BKDetailConfig.stockIntroUrl, 回复为 BKStockIntro 的
 * JSON 数组. 成份股页每次刷新都重新请求, 不做缓存
 */
public class StockIntroManager {

    private static final String TAG = "StockIntroManager";

    public interface Callback {
        /**
         * 在后台线程回调; 请求失败时为 null
         */
        void onResult(@Nullable List<BKStockIntro> list);
    }

    public static void requestIntros(final String codeWithMarket, final Callback callback) {
        if (codeWithMarket == null || callback == null) {
            return;
        }
        new Job("BKStockIntroJob") {
            @Override
            protected Job.State execute() {
                List<BKStockIntro> list = null;
                try {
                    HttpUrl base = HttpUrl.parse(BKDetailConfig.stockIntroUrl.get());
                    if (base != null) {
                        HttpUrl url = base.newBuilder().addQueryParameter("code", codeWithMarket).build();
                        Response response = NetworkLog.getClient().newCall(
                                new Request.Builder().url(url).get().build()).execute();
                        if (response != null && response.isSuccessful() && response.body() != null) {
                            list = JsonUtil2.fromJson(response.body().string(),
                                    new TypeToken<List<BKStockIntro>>() {
                                    }.getType());
                        }
                        if (response != null) {
                            response.close();
                        }
                    }
                } catch (Exception e) {
                    Logger3.error(TAG, "requestIntros " + codeWithMarket, e);
                }
                callback.onResult(list);
                return State.success();
            }
        }.start();
    }
}
