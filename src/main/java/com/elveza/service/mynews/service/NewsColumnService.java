/*
 * Wraps the NewsColumnApi calls in EMRequest handles and turns each response into one result post
 * keyed by that request's id. Column reads and writes report through the static ResultPoster
 * helpers. The self-message and portfolio lists instead post a NewsColumnEvent on the default
 * EventBus, carrying a request type (409 or 414), a result code and the caller's fInit flag. Each
 * method creates the EMRequest before starting the call, so the callback can read its requestId,
 * and then binds the returned Call to it.
 */
package com.elveza.service.mynews.service;

import com.elveza.connect.EMCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.network.connect.ResultPoster;
import com.elveza.config.MessageConfig;
import com.elveza.service.mynews.api.NewsColumnApi;
import com.elveza.service.mynews.bean.GetNewsColumnResp;
import com.elveza.service.mynews.bean.SetNewsColumnReq;
import com.elveza.service.mynews.bean.SetNewsColumnResp;
import com.elveza.service.mynews.bean.selfmsg.SelfMsgData;
import com.elveza.service.mynews.event.NewsColumnEvent;
import com.elveza.service.news.bean.PortfolioResult;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class NewsColumnService {
    /**
     * volatile so that the double-checked lock in getInstance never lets another thread see a
     * reference to a half-built object.
     */
    private static volatile NewsColumnService instance;

    private NewsColumnService() {
    }

    public static NewsColumnService getInstance() {
        if (instance == null) {
            synchronized (NewsColumnService.class) {
                if (instance == null) instance = new NewsColumnService();
            }
        }
        return instance;
    }

    public EMRequest getNewsColumn() {
        EMRequest request = new EMRequest();
        // Copied into a final local so the anonymous callback can use it. setNewsColumn reads
        // request.requestId directly instead, with the same result.
        final int requestId = request.requestId;
        final Call<GetNewsColumnResp> call = NewsColumnApi.getNewsColumn(new EMCallback<GetNewsColumnResp>() {
            @Override
            public void onSuccess(Call<GetNewsColumnResp> call, Response<GetNewsColumnResp> response) {
                final GetNewsColumnResp resp = response.body();
                // Success needs a body that is present with status 0. A missing body or any other
                // status posts a failure with code 0 and a null message.
                if (resp != null && resp.getStatus() == 0) {
                    callbackWithData(requestId, 0, null, resp);
                } else {
                    callbackWithError(requestId, 0, null);
                }
            }

            @Override
            public void onFail(Call<GetNewsColumnResp> call, Throwable t) {
                // Transport failures use the shared network-error code -10000001 through
                // callbackNetworkError.
                callbackNetworkError(requestId);
            }
        });
        // Ties the enqueued Call to the EMRequest that is handed back to the caller.
        request.bindTarget(call);
        return request;
    }

    public EMRequest setNewsColumn(SetNewsColumnReq req) {
        EMRequest request = new EMRequest();
        final Call<SetNewsColumnResp> call = NewsColumnApi.setNewsColumn(req, new EMCallback<SetNewsColumnResp>() {
            @Override
            public void onSuccess(Call<SetNewsColumnResp> call, Response<SetNewsColumnResp> response) {
                SetNewsColumnResp resp = response.body();
                if (resp != null && resp.getStatus() == 0) {
                    callbackWithData(request.requestId, 0, null, resp);
                } else {
                    callbackWithError(request.requestId, 0, null);
                }
            }

            @Override
            public void onFail(Call<SetNewsColumnResp> call, Throwable t) {
                callbackNetworkError(request.requestId);
            }
        });
        request.bindTarget(call);
        return request;
    }


    public EMRequest getSelfMsg(int page, int pageSize, boolean fInit) {
        final EMRequest request = new EMRequest();
        final Call<SelfMsgData> call = NewsColumnApi.getSelfMsg(MessageConfig.baseURL.get(), page, pageSize, new EMCallback<SelfMsgData>() {
            @Override
            public void onSuccess(Call<SelfMsgData> call, Response<SelfMsgData> response) {
                SelfMsgData data = response.body();
                // Success needs a body whose info equals "succeed". Putting the constant first
                // also turns a null info into a failure rather than an exception. A successful
                // self-message result is posted with code 0.
                if (null != data && "succeed".equals(data.getInfo())) {
                    postEvent(request.requestId, 409, 0, null, data, fInit);
                } else {
                    // A missing or non-"succeed" body is reported as a data error (-10000003),
                    // distinct from the network error (-10000001) in onFail. Both keep type 409
                    // and pass fInit along.
                    postFailEvent(request.requestId, 409, -10000003, "服务器返回数据异常", fInit);
                }
            }

            @Override
            public void onFail(Call<SelfMsgData> call, Throwable t) {
                postFailEvent(request.requestId, 409, -10000001, "network error!", fInit);
            }
        });
        request.bindTarget(call);
        return request;
    }

    /**
     * isGroup true requests the "group" list, and false requests the "group_shipan" list. Both
     * branches use identical callbacks that report under type 414.
     */
    public EMRequest getPortfolio(int page, int pageSize, boolean fInit, boolean isGroup) {
        final EMRequest request = new EMRequest();
        Call<PortfolioResult> call = isGroup ? NewsColumnApi.getGroup(MessageConfig.baseURL.get(), page, pageSize, new EMCallback<PortfolioResult>() {
            @Override
            public void onSuccess(Call<PortfolioResult> call, Response<PortfolioResult> response) {
                confirm(request, response, 414, fInit);
            }

            @Override
            public void onFail(Call<PortfolioResult> call, Throwable t) {
                postFailEvent(request.requestId, 414, -10000001, "network error!", fInit);
            }
        }) : NewsColumnApi.getGroupShipan(MessageConfig.baseURL.get(), page, pageSize, new EMCallback<PortfolioResult>() {
            @Override
            public void onSuccess(Call<PortfolioResult> call, Response<PortfolioResult> response) {
                confirm(request, response, 414, fInit);
            }

            @Override
            public void onFail(Call<PortfolioResult> call, Throwable t) {
                postFailEvent(request.requestId, 414, -10000001, "network error!", fInit);
            }
        });
        request.bindTarget(call);
        return request;
    }

    // Posts the portfolio result, or a data error when the response is missing or not "succeed"
    private void confirm(EMRequest request, Response<PortfolioResult> response, int reqType, boolean fInit) {
        // On success the result code is 1, unlike the 0 that getSelfMsg posts. Subscribers to type
        // 414 therefore see 1 for a good portfolio result.
        PortfolioResult data = response.body();
        if (null != data && "succeed".equals(data.getInfo())) {
            postEvent(request.requestId, reqType, 1, null, data, fInit);
        } else {
            postFailEvent(request.requestId, reqType, -10000003, "服务器返回数据异常", fInit);
        }
    }

    private static void postEvent(int requestId, int reqType, int resultType, String msg, Object data, Object arg) {
        // Builds the whole event in one chained expression. arg lands in ext, which is how fInit
        // reaches subscribers.
        EventBus.getDefault().post(new NewsColumnEvent().id(requestId).type(reqType).success().code(resultType).msg(msg).data(data).ext(arg));
    }

    private static void postFailEvent(int requestId, int stockReqType, int resultType, String msg, Object arg) {
        // Same chain as postEvent but without success() and without data, so failure events carry
        // only id, type, code, message and ext.
        EventBus.getDefault().post(new NewsColumnEvent().id(requestId).type(stockReqType).code(resultType).msg(msg).ext(arg));
    }

    private static void callbackWithData(int requestId, int statusCode, String message, Object data) {
        // The ext slot is always null here, unlike the EventBus events, which carry fInit.
        ResultPoster.postSuccessWithExt(requestId, statusCode, message, data, null);
    }

    private static void callbackWithError(int requestId, int errorCode, String errorMessage) {
        ResultPoster.postFailure(requestId, errorCode, errorMessage);
    }

    private static void callbackNetworkError(int requestId) {
        // Every network failure of a column read or write carries this fixed code and message.
        ResultPoster.postFailure(requestId, -10000001, "数据请求失败!");
    }

}
