/*
 * Builds search and operation request bodies, starts them through SearchRequests, and turns each
 * outcome into one NetworkResponse for the caller's SearchCallback. Each public method creates an
 * EMRequest and takes its requestId. It then builds a request carrying the current account UID and
 * binds the returned Retrofit Call to the EMRequest, which it returns as the caller's handle.
 * Search replies go through buildCallback and operation replies through an inline callback with
 * the same rules: a null body, a nonzero code or a transport failure becomes an error response,
 * and code 0 becomes a success response carrying the result object. The one shared instance comes
 * from getInstance.
 */
package com.elveza.android.search.sdk.api;

import android.support.annotation.NonNull;

import retrofit2.Call;
import retrofit2.Response;

import com.elveza.account.AccountManager;
import com.elveza.connect.EMCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.network.connect.NetworkResponse;
import com.elveza.android.search.sdk.bean.CustomSearchParams;
import com.elveza.android.search.sdk.bean.OperationRequest;
import com.elveza.android.search.sdk.bean.OperationResponse;
import com.elveza.android.search.sdk.bean.OperationType;
import com.elveza.android.search.sdk.bean.PassportSearchParams;
import com.elveza.android.search.sdk.bean.SearchParams;
import com.elveza.android.search.sdk.bean.SearchRequest;
import com.elveza.android.search.sdk.bean.SearchResponse;
import com.elveza.android.search.sdk.bean.SearchType;
import com.elveza.android.search.sdk.bean.StockSearchParams;
import com.elveza.android.search.sdk.net.SearchRequests;
import com.elveza.android.util.log.Logger2;

import java.util.Map;

public class SearchApiImpl implements SearchApi {

    /**
     * Volatile so that a thread seeing a non-null reference under the double-checked locking in
     * getInstance also sees a fully constructed object.
     */
    private static volatile SearchApi instance;

    private SearchApiImpl() {
    }

    /**
     * Creates the instance lazily; the second null check inside the lock stops two threads that
     * both passed the first check from each creating one.
     */
    public static SearchApi getInstance() {
        if (instance == null) {
            synchronized (SearchApiImpl.class) {
                if (instance == null) {
                    instance = new SearchApiImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public EMRequest searchWithParams(String keyword, Map<SearchType, SearchParams> params, @NonNull SearchCallback callback) {
        EMRequest request = new EMRequest();
        // Captured before the call starts so that every response for this request, success or
        // failure, is tagged with the same id.
        final int requestId = request.requestId;

        SearchRequest.SearchRequestBuilder builder = new SearchRequest.SearchRequestBuilder();
        builder.withUid(AccountManager.accountInfo.getUID()).withKeyword(keyword);
        // Each map entry becomes one type plus its params. A null or empty map sends the request
        // with types and params left null, and the builder logs and drops any entry with a null
        // value.
        if (params != null && params.size() > 0) {
            for (Map.Entry<SearchType, SearchParams> paramEntry : params.entrySet()) {
                builder.addParam(paramEntry.getKey(), paramEntry.getValue());
            }
        }

        // Unlike the other search methods this goes to the hot-search endpoint, but the reply
        // handling is the same.
        request.bindTarget(
                SearchRequests.searchHot(builder.build(), buildCallback(requestId, callback))
        );
        return request;
    }

    @Override
    public EMRequest operate(Map<OperationType, SearchParams> params, @NonNull SearchCallback callback) {
        EMRequest request = new EMRequest();
        final int requestId = request.requestId;

        OperationRequest.OperationRequestBuilder builder = new OperationRequest.OperationRequestBuilder();
        builder.withUid(AccountManager.accountInfo.getUID());
        if (params != null && params.size() > 0) {
            for (Map.Entry<OperationType, SearchParams> paramEntry : params.entrySet()) {
                builder.addParam(paramEntry.getKey(), paramEntry.getValue());
            }
        }

        // Same outcome rules as buildCallback, applied to OperationResponse: code 0 is success,
        // and any other code is reported with the server's own code and message.
        request.bindTarget(
                SearchRequests.operation(builder.build(), new EMCallback<OperationResponse>() {
                    @Override
                    public void onSuccess(Call<OperationResponse> call, Response<OperationResponse> httpResponse) {
                        OperationResponse response = httpResponse.body();
                        if (response == null) {
                            // A null body has no server code, so the fixed code -10000002 is
                            // reported instead.
                            postErrorResult(callback, requestId, -10000002, "数据解析失败!");
                        } else if (response.getCode() == 0) {
                            postResult(callback, requestId, response.getCode(), response.getMsg(), response.getResult());
                        } else {
                            postErrorResult(callback, requestId, response.getCode(), response.getMsg());
                        }
                    }

                    @Override
                    public void onFail(Call<OperationResponse> call, Throwable throwable) {
                        postNetworkError(callback, requestId, throwable);
                    }
                })
        );
        return request;
    }

    @Override
    public EMRequest searchWithStockParams(String keyword, SearchType type, StockSearchParams params, @NonNull SearchCallback callback) {
        EMRequest request = new EMRequest();
        final int requestId = request.requestId;

        SearchRequest.SearchRequestBuilder builder = new SearchRequest.SearchRequestBuilder();
        builder.withUid(AccountManager.accountInfo.getUID()).withKeyword(keyword);
        // A null type sends the request with no type at all; a non-null type with null params is
        // also logged and skipped by the builder.
        if (type != null) {
            builder.addParam(type, params);
        }
        request.bindTarget(
                SearchRequests.search(builder.build(), buildCallback(requestId, callback))
        );
        return request;
    }

    @Override
    public EMRequest searchPassport(String keyword, PassportSearchParams params, @NonNull SearchCallback callback) {
        EMRequest request = new EMRequest();
        final int requestId = request.requestId;

        SearchRequest.SearchRequestBuilder builder = new SearchRequest.SearchRequestBuilder();
        builder.withUid(AccountManager.accountInfo.getUID()).withKeyword(keyword);
        // The type is fixed to passport, so only the keyword and params vary between calls.
        builder.addParam(SearchType.passport, params);
        request.bindTarget(
                SearchRequests.search(builder.build(), buildCallback(requestId, callback))
        );
        return request;
    }

    @Override
    public EMRequest searchWithCustom(String keyword, SearchType type, CustomSearchParams params, @NonNull SearchCallback callback) {
        EMRequest request = new EMRequest();
        final int requestId = request.requestId;

        SearchRequest.SearchRequestBuilder builder = new SearchRequest.SearchRequestBuilder();
        builder.withUid(AccountManager.accountInfo.getUID()).withKeyword(keyword);
        // Type and params go straight to the builder, which logs and skips the pair if either is
        // null.
        builder.addParam(type, params);
        request.bindTarget(
                SearchRequests.search(builder.build(), buildCallback(requestId, callback))
        );
        return request;
    }

    /**
     * Shared reply handler for all three search methods; it captures requestId and callback so
     * each result reaches the caller tagged with the id of the EMRequest it belongs to.
     */
    private EMCallback<SearchResponse> buildCallback(int requestId, @NonNull SearchCallback callback) {
        return new EMCallback<SearchResponse>() {
            @Override
            public void onSuccess(Call<SearchResponse> call, Response<SearchResponse> httpResponse) {
                SearchResponse response = httpResponse.body();
                if (response == null) {
                    postErrorResult(callback, requestId, -10000002, "数据解析失败!");
                } else if (response.getCode() == 0) {
                    postResult(callback, requestId, response.getCode(), response.getMsg(), response.getResult());
                } else {
                    postErrorResult(callback, requestId, response.getCode(), response.getMsg());
                }
            }

            @Override
            public void onFail(Call<SearchResponse> call, Throwable throwable) {
                postNetworkError(callback, requestId, throwable);
            }
        };
    }

    /**
     * Success path: the result becomes the response data, and no extra payload is attached.
     */
    private static void postResult(SearchCallback callback, int requestId, int errCode, String errMsg, Object result) {
        postResultWithExt(callback, requestId, errCode, errMsg, result, null);
    }

    /**
     * The success flag is set only here and never on the error paths; a null callback makes this a
     * no-op.
     */
    private static void postResultWithExt(final SearchCallback callback, int requestId, int errCode, String errMsg, Object result, Object ext) {
        if (callback == null) {
            return;
        }
        callback.onResult(new NetworkResponse()
                .id(requestId)
                .success()
                .code(errCode)
                .msg(errMsg)
                .data(result)
                .ext(ext));
    }

    /**
     * A transport failure is reported with the fixed code -10000001 before the throwable is
     * logged; the throwable itself is not passed to the callback.
     */
    private static void postNetworkError(SearchCallback callback, int requestId, Throwable throwable) {
        postErrorResult(callback, requestId, -10000001, "数据请求失败!");
        Logger2.e("SearchApi", "postNetworkErrorEvent " + throwable);
    }

    private static void postErrorResult(SearchCallback callback, int requestId, int errCode, String errMsg) {
        postErrorResultWithExt(callback, requestId, errCode, errMsg, null);
    }

    /**
     * Error responses carry no data and never call success(); a null callback drops the error
     * silently.
     */
    private static void postErrorResultWithExt(SearchCallback callback, int requestId, int errCode, String errMsg, Object ext) {
        if (callback == null) {
            return;
        }
        callback.onResult(new NetworkResponse()
                .id(requestId)
                .code(errCode)
                .msg(errMsg)
                .ext(ext));
    }

}
