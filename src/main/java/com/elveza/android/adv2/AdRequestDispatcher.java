/*
 * Runs an AdRequest for an AdRequestCall, choosing between cached and network data by
 * AdRequestType. dispatch checks the call, request and processor, then starts a Job. The Job lets
 * the processor drop positions that need no request and reads AdCacheHelper's cached response. It
 * then either processes that response, returns the processor's empty result, or calls
 * sendNetworkRequest. sendNetworkRequest posts the request as JSON over OkHttp and caches each
 * valid response before processing it, reporting to the caller unless told to stay silent.
 */
package com.elveza.android.adv2;

import android.support.annotation.NonNull;

import com.elveza.android.adv2.bean.AdRequest;
import com.elveza.android.adv2.bean.AdResponse;
import com.elveza.android.adv2.util.AdLogger;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.network.connect.http.client.HttpClientProvider;
import com.elveza.android.util.JsonUtil2;
import com.elveza.config.ADConfig;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 类工具 调度广告的发起请求，给 {@link AdRequestCall#request(AdRequest)}使用
 *
 * @see AdRequestCall#request(AdRequest)
 */
class AdRequestDispatcher {

    /**
     * A null call has no one to report to, so it returns silently; a null request or a missing
     * processor is reported as a failure before any Job starts.
     */
    static <T> void dispatch(final AdRequest<?> request, final AdRequestCall<T> call, final AdRequestType type) {
        if (call == null) {
            return;
        }
        if (request == null) {
            call.notifyFailure(null, new RuntimeException("requestData is null !"));
            return;
        }
        final AdProcessor<? extends T> processor = call.getProcessor();
        if (processor == null) {
            call.notifyFailure(request, new RuntimeException("your request must assign a processor!"));
            return;
        }
        new Job("AdRequestManager#doRequest") {
            {
                setTag("AdRequestManager");
            }

            @Override
            protected State execute() {
                // Checked first in the job, so a call canceled before the job runs does no cache
                // or network work.
                if (call.isCanceled()) {
                    AdLogger.log("[" + request.hashCode() + "] request " + request.getPageKey() + " with args " + request.getArgsKey() + " is canceled!");
                    return State.failure();
                }
                //region 筛选已关闭的广告
                //startX 筛选出还需要发起请求的广告位
                List<String> filtedPositionList = request.getRequestPositionList();
                // Filtering runs only for a non-empty position list; a null or empty list goes
                // straight on. If the processor removes every key, the caller gets emptyResult()
                // as a success and no cache or network read happens.
                if (filtedPositionList != null && filtedPositionList.size() > 0) {
                    processor.filterPositions(filtedPositionList, request);
                    if (filtedPositionList.isEmpty()) {
                        call.notifySuccess(request, null, processor.emptyResult());
                        AdLogger.log("[" + request.hashCode() + "] request " + request.getPageKey() + " with args " + request.getArgsKey() + " is closed before!");
                        return State.success();
                    }
                }
                //endX 筛选出还需要发起请求的广告位
                //endregion

                //region 针对只使用网络请求的情况，直接走网络请求的逻辑
                if (type == AdRequestType.NETWORK_ONLY) {
                    // NETWORK_ONLY skips the cache entirely and always reports the network result.
                    sendNetworkRequest(request, call, true);
                    return State.success();
                }
                //endregion

                //region 读取相关的缓存数据 请求过 这个广告某个广告位，并且这次请求没有超过指定的缓存时间
                AdResponse adResponse = AdCacheHelper.loadCachedResponse(request);

                // Cache miss, by type: NORMAL reports only the network result; CACHE reports
                // emptyResult() now and refreshes the cache silently; CACHE_ONLY reports
                // emptyResult() and sends nothing. The job's failure state marks the miss, not
                // what the caller receives.
                if (adResponse == null || adResponse.getData() == null) {
                    //region 来到这儿，说明缓存中没有当次广告对应需求的 广告数据，直接发起网络请求
                    boolean notifyNetworkResult = true;
                    if (allowsCacheFallback(type)) {
                        //当次不需要返回 网络请求的结果，可以返回空结果
                        call.notifySuccess(request, null, processor.emptyResult());
                        notifyNetworkResult = false;
                    }
                    AdLogger.log("[" + request.hashCode() + "] cache response is null");
                    if (type != AdRequestType.CACHE_ONLY) {
                        sendNetworkRequest(request, call, notifyNetworkResult);
                    }
                    return State.failure();
                    //endregion
                }

                AdResponse.Data adResponseData = adResponse.getData();
                // Expiry uses the request's custom expiry time and is ignored for CACHE_ONLY,
                // which keeps serving the stored data. For NORMAL the caller waits for the network
                // result; for CACHE it gets emptyResult() now while the entry is replaced in the
                // background.
                if (adResponseData.isExpire(request.getCustomCacheExpireTime())
                        && type != AdRequestType.CACHE_ONLY) {
                    //region 来到这儿，说明 当前广告数据已经超时了
                    boolean notifyNetworkResult = true;
                    if (allowsCacheFallback(type)) {
                        //当次不需要返回 网络请求的结果，可以返回空结果
                        call.notifySuccess(request, null, processor.emptyResult());
                        notifyNetworkResult = false;
                    }
                    AdLogger.log("[" + request.hashCode() + "] cache data is expired !");
                    sendNetworkRequest(request, call, notifyNetworkResult);
                    return State.failure();
                    //endregion
                }
                //endregion

                //region 请求 缓存中数据加工后的目标数据
                if (call.isCanceled()) {
                    AdLogger.log("[" + request.hashCode() + "] request " + request.getPageKey() + " with args " + request.getArgsKey() + " is canceled!");
                    return State.failure();
                }

                // An exception from the processor becomes a failure callback instead of ending the
                // job.
                try {
                    call.notifySuccess(request, adResponse, processor.process(request, adResponseData));
                } catch (Exception e) {
                    call.notifyFailure(request, e);
                }
                //endregion
                return State.success();
            }
        }.start();
    }

    /**
     * 是否允许广告返回缓存相关数据
     */
    private static boolean allowsCacheFallback(AdRequestType type) {
        // NORMAL and NETWORK_ONLY give false, so only CACHE and CACHE_ONLY answer a miss or expiry
        // with an empty result.
        return type == AdRequestType.CACHE_ONLY || type == AdRequestType.CACHE;
    }


    /**
     * 真正发送网络请求的地方
     *
     * @param notifySuccess 在处理完请求结果后，是否执行回调，如果为false，就仅仅执行缓存更新操作
     */
    private static <T> void sendNetworkRequest(@NonNull final AdRequest<?> requestData, @NonNull final AdRequestCall<T> call, final boolean notifySuccess) {
        AdLogger.log("[" + requestData.hashCode() + "] send network request " + requestData.getPageKey() + " with args " + requestData.getArgsKey());
        OkHttpClient httpClient = HttpClientProvider.getClient();
        // The whole AdRequest is serialized as the JSON body and posted to ADConfig.adUrl plus
        // "/infoService/v2". enqueue returns at once, and the callbacks run on an OkHttp thread,
        // so results reach AdRequestCall off the main thread.
        String requestJsonBody = JsonUtil2.toJson(requestData);
        String url = ADConfig.adUrl.get() + "/infoService/v2";
        Request request = new Request.Builder().url(url).post(RequestBody.create(MediaType.parse("text/json; charset=utf-8"), requestJsonBody)).build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call httpCall, @NonNull IOException e) {
                // Transport errors go through reportFailure, so they are dropped when
                // notifySuccess is false.
                reportFailure(requestData, e);
            }

            @Override
            public void onResponse(@NonNull Call httpCall, @NonNull Response response) {
                try {
                    // A non-2xx status, a missing body, a response that fails to parse or whose
                    // isSuccess() is false, or missing data all throw, and the catch below turns
                    // each into reportFailure.
                    if (!response.isSuccessful()) {
                        response.close();
                        throw new RuntimeException("server response error !");
                    }

                    ResponseBody body = response.body();
                    if (body == null) {
                        throw new RuntimeException("ad ResponseBody is null !");
                    }
                    AdResponse adResponse = JsonUtil2.fromJson(body.string(), AdResponse.class);
                    if (adResponse == null || !adResponse.isSuccess() || adResponse.getData() == null) {
                        throw new RuntimeException("server response data error !");
                    }
                    AdResponse.Data data = adResponse.getData();
                    if (data == null) {
                        throw new RuntimeException("server response advertise data error !");
                    }
                    // Stamps the data with the current time in seconds just before the response is
                    // cached, marking when the cached copy was generated.
                    data.setCacheGenerateTimestamp(System.currentTimeMillis() / 1000);

                    //region 缓存广告数据
                    AdCacheHelper.cacheResponse(requestData, adResponse);
                    //endregion
                    if (call.isCanceled()) {
                        // The response is already cached when this check runs, so a canceled
                        // request still refreshes the cache for later calls.
                        AdLogger.log("[" + requestData.hashCode() + "] request " + requestData.getPageKey() + " with args " + requestData.getArgsKey() + " request success , but is canceled!");
                        return;
                    }
                    // The processor is read from the call again at response time; a null one is
                    // reported as a failure.
                    AdProcessor<? extends T> processor = call.getProcessor();
                    if (processor == null) {
                        throw new RuntimeException("request " + requestData.getPageKey() + " with args " + requestData.getArgsKey() + " request success , but has no processor!");
                    }
                    reportSuccess(requestData, adResponse, processor.process(requestData, data));
                } catch (Exception e) {
                    reportFailure(requestData, e);
                }
            }

            // With notifySuccess false the network result only updates the cache and neither
            // success nor failure reaches the caller, which in those paths has already received
            // emptyResult().
            private void reportSuccess(AdRequest<?> requestData, AdResponse adResponse, T result) {
                if (notifySuccess) {
                    call.notifySuccess(requestData, adResponse, result);
                }
            }

            private void reportFailure(AdRequest<?> requestData, @NonNull Exception e) {
                if (notifySuccess) {
                    call.notifyFailure(requestData, e);
                }
            }
        });
    }

}
