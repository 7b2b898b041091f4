/*
 * Wraps two DecisionApi requests, the fluctuation list and the per-stock ratio details, and
 * reports their outcome asynchronously through ResultEvents, keyed by the requestId of the
 * EMRequest each method returns. Callers match posted events to that id: code 0 carries the
 * response object, -1 means an empty body, a server-side failure, a JSON error or an HTTP failure,
 * and -2 any other exception. The list request can first look in CommonCache on a background
 * thread, and any successful network list response is written back to that cache on another
 * thread.
 */
package com.elveza.android.stocktable.ui.fragment.decision.fluctuation.api;

import retrofit2.Call;
import retrofit2.Response;

import com.elveza.android.network.connect.EMCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.stocktable.ui.fragment.decision.model.BreakResponse;
import com.elveza.android.stocktable.ui.fragment.decision.model.RatioResponse;
import com.elveza.android.stocktable.ui.fragment.decision.model.ResultEvents;
import com.elveza.android.stocktable.ui.fragment.decision.api.DecisionApi;
import com.elveza.android.util.log.Logger3;
import com.elveza.library.cache.db.CommonCache;
import com.elveza.threadpool.EMThreadFactory;
import com.google.gson.JsonParseException;
import com.google.gson.stream.MalformedJsonException;

/**
 * <pre>
 *     包名    com.elveza.android.stocktable.ui.fragment.decision.fluctuation.api
 *     描述    描述了盯盘选股业务的Api封装
 * </pre>
 */
public class FluctuationApi {
    /**
     * Lazily created by getInstance; the class holds no other state, and each request carries its
     * own callback.
     */
    private static FluctuationApi instance;

    /**
     * Double-checked creation under the class lock returns the single shared instance.
     */
    public static FluctuationApi getInstance() {
        if (instance == null) {
            synchronized (FluctuationApi.class) {
                if (instance == null) {
                    instance = new FluctuationApi();
                }
            }
        }
        return instance;
    }

    public EMRequest getFluctuationList(String cacheKey) {
        // Always goes to the network, but a successful result is still written to the cache under
        // cacheKey.
        return getFluctuationListWithCache(cacheKey, false);
    }

    /**
     * 获取异动列表
     *
     * @param useCache  如果允许使用缓存，优先返回缓存的结果，缓存为空时再请求网络
     * @return 该请求的EMRequest对象
     */
    public EMRequest getFluctuationListWithCache(final String cacheKey, final boolean useCache) {
        // The EMRequest is returned at once. On the cache path its call is bound later from the
        // background thread, and only when the cache misses, so in both paths results arrive after
        // this method returns.
        final EMRequest emRequest = new EMRequest();
        if (useCache) {
            // 在另外一个线程读取缓存
            EMThreadFactory.newThread().start(new Runnable() {
                public void run() {
                    // cacheKey serves both as the cache key and as the argument passed to
                    // fetchBreakChange.
                    BreakResponse cacheResult = CommonCache.where("").key(cacheKey)
                            .get(BreakResponse.class);
                    // A cache miss falls back to the same network request as the non-cache path; a
                    // hit posts code 0 with the cached message and object, the same shape as a
                    // network success.
                    if (cacheResult == null) {
                        Logger3.info("FluctuationApi", "getFluctuationList from network. Cache is null!");
                        emRequest.bindCall(DecisionApi.fetchBreakChange(cacheKey, new FluctuationListCallback(emRequest.requestId, cacheKey)));
                    } else {
                        Logger3.info("FluctuationApi", "getFluctuationList from cache.");
                        ResultEvents.post(emRequest.requestId, 0, cacheResult.getMessage(), cacheResult);
                    }
                }
            });
        } else {
            Logger3.info("FluctuationApi", "getFluctuationList from network.");
            emRequest.bindCall(DecisionApi.fetchBreakChange(cacheKey, new FluctuationListCallback(emRequest.requestId, cacheKey)));
        }
        return emRequest;
    }

    /**
     * 获取异动个股详情
     *
     * @return 该请求的EMRequest对象
     */
    public EMRequest getStocksQuote(String filter, String changeType, String time, String userId) {
        EMRequest emRequest = new EMRequest();
        // The ratio details are not cached; the callback only turns the response into a
        // ResultEvents post.
        emRequest.bindCall(DecisionApi.fetchBreakRatio(filter, changeType, time, userId, new StocksQuoteCallback(emRequest.requestId)));
        return emRequest;
    }

    // 按异常类型发送失败结果
    private void handleFailure(Throwable t, int requestId) {
        // JSON failures and HTTP failures both map to -1; any other throwable maps to -2.
        if (t instanceof JsonParseException || t instanceof MalformedJsonException) {
            //json解析出错或者后台返回的数据不合法
            ResultEvents.post(requestId, -1, "");
        } else if (t instanceof EMCallback.EMHttpResponseFailureException) {
            //请求失败
            ResultEvents.post(requestId, -1, "");
        } else {
            //出现未知异常
            ResultEvents.post(requestId, -2, "");
        }
    }

    private class StocksQuoteCallback extends EMCallback<RatioResponse> {
        private int requestId;

        public StocksQuoteCallback(int requestId) {
            this.requestId = requestId;
        }

        @Override
        public void onSuccess(Call<RatioResponse> call, Response<RatioResponse> response) {
            RatioResponse data = response.body();
            // A missing body counts as failure and logs the HTTP code; otherwise the body's own
            // isSuccess flag decides between code 0 with the data and -1 with the server message.
            if (data == null) {
                Logger3.error("FluctuationApi", "getStocksQuote onSuccess.Data is null,response code:" + response.code());
                ResultEvents.post(requestId, -1, "");
                return;
            }
            if (data.isSuccess()) {
                ResultEvents.post(requestId, 0, data.getMessage(), data);
            } else {
                ResultEvents.post(requestId, -1, data.getMessage());
            }
        }

        @Override
        public void onFail(Call<RatioResponse> call, Throwable t) {
            handleFailure(t, requestId);
            Logger3.error("FluctuationApi", "getStocksQuote onFail");
        }
    }

    private class FluctuationListCallback extends EMCallback<BreakResponse> {
        private int requestId;
        private String cacheKey;

        public FluctuationListCallback(int requestId, String cacheKey) {
            this.requestId = requestId;
            this.cacheKey = cacheKey;
        }

        @Override
        public void onSuccess(Call<BreakResponse> call, final Response<BreakResponse> response) {
            BreakResponse data = response.body();
            if (data == null) {
                Logger3.error("FluctuationApi", "getFluctuationList onSuccess.Data is null,response code:" + response.code());
                ResultEvents.post(requestId, -1, "");
                return;
            }
            // The result is posted before the cache write starts, so listeners do not wait on
            // storage; only successful bodies are cached, under the key the request was made with.
            if (data.isSuccess()) {
                ResultEvents.post(requestId, 0, data.getMessage(), data);
                // 在另外一个线程写缓存
                EMThreadFactory.newThread().start(new Runnable() {
                    public void run() {
                        CommonCache.where("").key(cacheKey)
                                .timeout(540000L)
                                .put(data);
                    }
                });
            } else {
                ResultEvents.post(requestId, -1, data.getMessage());
            }
        }

        @Override
        public void onFail(Call<BreakResponse> call, Throwable t) {
            handleFailure(t, requestId);
            Logger3.error("FluctuationApi", "getFluctuationList onFail");
        }
    }
}
