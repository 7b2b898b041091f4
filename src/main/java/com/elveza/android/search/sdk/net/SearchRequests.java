/*
 * Static entry points that post request bodies to configured addresses through one lazily created
 * Retrofit service. Each call is enqueued asynchronously with the given callback and returned, so
 * the caller can bind it to an EMRequest.
 */
package com.elveza.android.search.sdk.net;

import retrofit2.Call;
import retrofit2.Callback;

import com.elveza.android.network.connect.http.client.service.factory.ServiceFactory;
import com.elveza.android.search.sdk.bean.OperationRequest;
import com.elveza.android.search.sdk.bean.OperationResponse;
import com.elveza.android.search.sdk.bean.SearchRequest;
import com.elveza.android.search.sdk.bean.SearchResponse;
import com.elveza.android.util.StringUtils3;
import com.elveza.config.SearchConfig;

public class SearchRequests {

    /**
     * Created on first use by getService and reused for every later call.
     */
    private static SearchRetrofitService service;

    /**
     * 新版首页搜索
     *
     * @param request  请求参数
     * @param callback 请求结果回调
     */
    public static Call<SearchResponse> search(SearchRequest request, Callback<SearchResponse> callback) {
        // enqueue returns at once; the callback runs when the reply or the failure arrives.
        Call<SearchResponse> call = getService().postSearch(buildSearchUrl(), request);
        call.enqueue(callback);
        return call;
    }

    /**
     * 新版首页搜索历史与热门
     *
     * @param request  请求参数
     * @param callback 请求结果回调
     */
    public static Call<SearchResponse> searchHot(SearchRequest request, Callback<SearchResponse> callback) {
        Call<SearchResponse> call = getService().postHotSearch(buildHotSearchUrl(), request);
        call.enqueue(callback);
        return call;
    }

    /**
     * 搜索操作
     *
     * @param request  请求参数
     * @param callback 请求结果回调
     */
    public static Call<OperationResponse> operation(OperationRequest request, Callback<OperationResponse> callback) {
        // Uses the same base address as search; only the /operation path differs.
        Call<OperationResponse> call = getService().postOperation(buildSearchUrl(), request);
        call.enqueue(callback);
        return call;
    }

    private static SearchRetrofitService getService() {
        if (service == null) {
            service = ServiceFactory.Holder.INSTANCE.create(SearchRetrofitService.class);
        }
        return service;
    }

    /**
     * Read from SearchConfig on every call, so a changed setting applies to the next request
     * without rebuilding the service.
     */
    private static String buildSearchUrl() {
        return StringUtils3.ensureHttpPrefix(SearchConfig.newSearchUrl.get());
    }

    private static String buildHotSearchUrl() {
        return StringUtils3.ensureHttpPrefix(SearchConfig.newHotSearchUrl.get());
    }

}
