/*
 * Implements TradeApi as a process-wide singleton that turns each trade request into a Retrofit
 * call from BaseTableAdapter and reports the outcome over EventBus instead of returning data.
 * Every method creates an EMRequest, builds the call from the token and the request's parameters,
 * enqueues it with a callback that captures the EMRequest's requestId and a fixed type number,
 * binds the call to the EMRequest and returns at once. When the call finishes, the callback posts
 * one HkTradeEvent tagged with that id and type, or a bare RequestParam for a few server statuses.
 * Subscribers therefore learn results only by listening on EventBus and matching id and type. All
 * methods except getQuestionnaire read a list-shaped BaseListResponse body; getQuestionnaire reads
 * a BaseResponse.
 */
package com.elveza.service.hk.trade.api;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.util.TradeLog;
import com.elveza.service.hk.trade.api2.BaseTableAdapter;
import com.elveza.service.hk.trade.param.HkTradeEvent;
import com.elveza.service.hk.trade.param.RequestParam;
import com.elveza.service.hk.trade.bean.BaseListResponse;
import com.elveza.service.hk.trade.bean.BaseResponse;
import com.elveza.service.hk.trade.bean.BatchRevokeResult;
import com.elveza.service.hk.trade.bean.BuySellCount;
import com.elveza.service.hk.trade.bean.BuySellEntrust;
import com.elveza.service.hk.trade.bean.Customer;
import com.elveza.service.hk.trade.bean.CustomerInfo;
import com.elveza.service.hk.trade.bean.DailyDeal;
import com.elveza.service.hk.trade.bean.DailyEntrust;
import com.elveza.service.hk.trade.bean.DeviceRegist;
import com.elveza.service.hk.trade.bean.GetPhoneCaptcha;
import com.elveza.service.hk.trade.bean.HistoryDeal;
import com.elveza.service.hk.trade.bean.HkMisc;
import com.elveza.service.hk.trade.bean.HkPublicKey;
import com.elveza.service.hk.trade.bean.HkRzWhiteList;
import com.elveza.service.hk.trade.bean.HkTimeOutUpdateResult;
import com.elveza.service.hk.trade.bean.IpoCount;
import com.elveza.service.hk.trade.bean.Position;
import com.elveza.service.hk.trade.bean.Questionnaire;
import com.elveza.service.hk.trade.bean.QuickLoginOpenResult;
import com.elveza.service.hk.trade.bean.QuickLoginUnlockResult;
import com.elveza.service.hk.trade.bean.RevocableEntrust;
import com.elveza.service.hk.trade.bean.RevokeResult;
import com.elveza.service.hk.trade.bean.SendVoicePhoneCaptcha;
import com.elveza.service.hk.trade.bean.StockInfo;
import com.elveza.service.hk.trade.bean.TotalAccountInfo;
import com.elveza.service.hk.trade.bean.UsableMoneyResult;
import com.elveza.service.hk.trade.bean.VerifyPhoneCaptcha;
import com.elveza.service.hk.trade.request.BaseRequest;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 港股交易API实现
 */
public class TradeApiImpl implements TradeApi {

    /**
     * volatile makes the double-checked locking in getInstance sound: without it another thread
     * could see a non-null reference before the constructor's writes are visible.
     */
    private static volatile TradeApi instance;

    /**
     * Private so getInstance is the only way to obtain the object.
     */
    private TradeApiImpl() {
    }

    /**
     * The first null check skips locking once the instance exists; the second, inside the lock,
     * stops two threads that both saw null from each creating an instance.
     */
    public static TradeApi getInstance() {
        if (instance == null) {
            synchronized (TradeApiImpl.class) {
                if (instance == null) {
                    instance = new TradeApiImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public EMRequest getPublicKey(String token, String url, BaseRequest request) {
        // A new EMRequest per call gives each request its own requestId, which every event posted
        // for it carries.
        EMRequest emRequest = new EMRequest();
        // This method and getCustomer also pass an explicit url to BaseTableAdapter; the others do
        // not.
        Call call = BaseTableAdapter.publicKey(token, url, request.getParams());
        // 16 is the type number subscribers use to tell this reply apart; every method below
        // passes its own fixed number in the same way.
        call.enqueue(newListCallback(emRequest.requestId, 16, HkPublicKey.class));
        // Binding happens after enqueue, so the EMRequest handed back always refers to a call that
        // is already running.
        emRequest.bindTarget(call);
        return emRequest;
    }

    @Override
    public EMRequest getCustomer(String token, String url, BaseRequest request) {
        EMRequest emRequest = new EMRequest();
        Call call = BaseTableAdapter.customer(token, url, request.getParams());
        call.enqueue(newListCallback(emRequest.requestId, 1, Customer.class));
        emRequest.bindTarget(call);
        return emRequest;
    }

    @Override
    public EMRequest getCustomerInfo(String token, BaseRequest request) {
        EMRequest emRequest = new EMRequest();
        Call call = BaseTableAdapter.customerInfo(token, request.getParams());
        // getHkMisc also posts with type 28, so a subscriber handling this type may receive either
        // reply and has to check the id or the data class.
        call.enqueue(newListCallback(emRequest.requestId, 28, CustomerInfo.class));
        emRequest.bindTarget(call);
        return emRequest;
    }

    @Override
    public EMRequest getPhoneCaptcha(String token, BaseRequest request) {
        EMRequest emRequest = new EMRequest();
        Call call = BaseTableAdapter.phoneCaptcha(token, request.getParams());
        call.enqueue(newListCallback(emRequest.requestId, 29, GetPhoneCaptcha.class));
        emRequest.bindTarget(call);
        return emRequest;
    }

    @Override
    public EMRequest verifyPhoneCaptcha(String token, BaseRequest request) {
        EMRequest emRequest = new EMRequest();
        Call call = BaseTableAdapter.verifyPhoneCaptcha(token, request.getParams());
        call.enqueue(newListCallback(emRequest.requestId, 30, VerifyPhoneCaptcha.class));
        emRequest.bindTarget(call);
        return emRequest;
    }

    @Override
    public EMRequest registerDevice(String token, BaseRequest request) {
        EMRequest emRequest = new EMRequest();
        Call call = BaseTableAdapter.deviceRegist(token, request.getParams());
        call.enqueue(newListCallback(emRequest.requestId, 32, DeviceRegist.class));
        emRequest.bindTarget(call);
        return emRequest;
    }

    @Override
    public EMRequest sendVoicePhoneCaptcha(String token, BaseRequest request) {
        EMRequest emRequest = new EMRequest();
        Call call = BaseTableAdapter.voicePhoneCaptcha(token, request.getParams());
        call.enqueue(newListCallback(emRequest.requestId, 31, SendVoicePhoneCaptcha.class));
        emRequest.bindTarget(call);
        return emRequest;
    }

    @Override
    public EMRequest getDailyEntrust(String token, BaseRequest request) {
        EMRequest emRequest = new EMRequest();
        Call call = BaseTableAdapter.dailyEntrust(token, request.getParams());
        call.enqueue(newListCallback(emRequest.requestId, 3, DailyEntrust.class));
        emRequest.bindTarget(call);
        return emRequest;
    }


    @Override
    public EMRequest getPosition(String token, BaseRequest request) {
        EMRequest emRequest = new EMRequest();
        Call call = BaseTableAdapter.position(token, request.getParams());
        call.enqueue(newListCallback(emRequest.requestId, 4, Position.class));
        emRequest.bindTarget(call);
        return emRequest;
    }

    @Override
    public EMRequest getDailyDeal(String token, BaseRequest request) {
        EMRequest emRequest = new EMRequest();
        Call call = BaseTableAdapter.dailyDeal(token, request.getParams());
        call.enqueue(newListCallback(emRequest.requestId, 5, DailyDeal.class));
        emRequest.bindTarget(call);
        return emRequest;
    }

    @Override
    public EMRequest getBuySellEntrust(String token, BaseRequest request) {
        EMRequest emRequest = new EMRequest();
        Call call = BaseTableAdapter.buySellEntrust(token, request.getParams());
        call.enqueue(newListCallback(emRequest.requestId, 6, BuySellEntrust.class));
        emRequest.bindTarget(call);
        return emRequest;
    }

    @Override
    public EMRequest getRevokeResult(String token, BaseRequest request) {
        EMRequest emRequest = new EMRequest();
        Call call = BaseTableAdapter.revoke(token, request.getParams());
        call.enqueue(newListCallback(emRequest.requestId, 7, RevokeResult.class));
        emRequest.bindTarget(call);
        return emRequest;
    }

    @Override
    public EMRequest batchRevoke(String token, BaseRequest request) {
        EMRequest emRequest = new EMRequest();
        // Unlike the other methods that take a BaseRequest, the body here comes from
        // getRevokeParams instead of getParams.
        Call call = BaseTableAdapter.batchRevoke(token, request.getRevokeParams());
        call.enqueue(newListCallback(emRequest.requestId, 8, BatchRevokeResult.class));
        emRequest.bindTarget(call);
        return emRequest;
    }

    @Override
    public EMRequest getStockInfo(String token, BaseRequest request) {
        EMRequest emRequest = new EMRequest();
        Call call = BaseTableAdapter.stockInfo(token, request.getParams());
        call.enqueue(newListCallback(emRequest.requestId, 10, StockInfo.class));
        emRequest.bindTarget(call);
        return emRequest;
    }

    @Override
    public EMRequest getBuySellCount(String token, BaseRequest request) {
        EMRequest emRequest = new EMRequest();
        Call call = BaseTableAdapter.buySellCount(token, request.getParams());
        call.enqueue(newListCallback(emRequest.requestId, 11, BuySellCount.class));
        emRequest.bindTarget(call);
        return emRequest;
    }

    @Override
    public EMRequest getRevocableEntrust(String token, BaseRequest request) {
        EMRequest emRequest = new EMRequest();
        Call call = BaseTableAdapter.revocableEntrust(token, request.getParams());
        call.enqueue(newListCallback(emRequest.requestId, 12, RevocableEntrust.class));
        emRequest.bindTarget(call);
        return emRequest;
    }

    @Override
    public EMRequest getTotalAccountInfo(String token, BaseRequest request) {
        EMRequest emRequest = new EMRequest();
        Call call = BaseTableAdapter.totalAccountInfo(token, request.getParams());
        call.enqueue(newListCallback(emRequest.requestId, 33, TotalAccountInfo.class));
        emRequest.bindTarget(call);
        return emRequest;
    }

    @Override
    public EMRequest getUsableMoney(String token, BaseRequest request) {
        EMRequest emRequest = new EMRequest();
        Call call = BaseTableAdapter.usableMoney(token, request.getParams());
        call.enqueue(newListCallback(emRequest.requestId, 15, UsableMoneyResult.class));
        emRequest.bindTarget(call);
        return emRequest;
    }

    @Override
    public EMRequest getIpoCount(String token, BaseRequest request) {
        EMRequest emRequest = new EMRequest();
        Call call = BaseTableAdapter.ipoCount(token, request.getParams());
        call.enqueue(newListCallback(emRequest.requestId, 17, IpoCount.class));
        emRequest.bindTarget(call);
        return emRequest;
    }

    /**
     * Parses the same DailyEntrust data class as getDailyEntrust but through dailyEntrustList and
     * with type 18 instead of 3, which is how listeners tell the two lists apart.
     */
    @Override
    public EMRequest getDailyEntrustHistory(String token, BaseRequest request) {
        EMRequest emRequest = new EMRequest();
        Call call = BaseTableAdapter.dailyEntrustList(token, request.getParams());
        call.enqueue(newListCallback(emRequest.requestId, 18, DailyEntrust.class));
        emRequest.bindTarget(call);
        return emRequest;
    }

    @Override
    public EMRequest getHistoryDeal(String token, BaseRequest request) {
        EMRequest emRequest = new EMRequest();
        Call call = BaseTableAdapter.historyDeal(token, request.getParams());
        call.enqueue(newListCallback(emRequest.requestId, 19, HistoryDeal.class));
        emRequest.bindTarget(call);
        return emRequest;
    }

    @Override
    public EMRequest getQuickLoginOpenResult(String token, BaseRequest request) {
        EMRequest emRequest = new EMRequest();
        Call call = BaseTableAdapter.quickLoginOpen(token, request.getParams());
        call.enqueue(newListCallback(emRequest.requestId, 24, QuickLoginOpenResult.class));
        emRequest.bindTarget(call);
        return emRequest;
    }

    @Override
    public EMRequest getQuickLoginUnlockResult(String token, BaseRequest request) {
        EMRequest emRequest = new EMRequest();
        Call call = BaseTableAdapter.quickLoginUnlock(token, request.getParams());
        call.enqueue(newListCallback(emRequest.requestId, 25, QuickLoginUnlockResult.class));
        emRequest.bindTarget(call);
        return emRequest;
    }

    @Override
    public EMRequest getTimeOutUpdateResult(String token, BaseRequest request) {
        EMRequest emRequest = new EMRequest();
        Call call = BaseTableAdapter.timeOutUpdate(token, request.getParams());
        call.enqueue(newListCallback(emRequest.requestId, 26, HkTimeOutUpdateResult.class));
        emRequest.bindTarget(call);
        return emRequest;
    }

    @Override
    public EMRequest getHkMisc(String token, BaseRequest request) {
        EMRequest emRequest = new EMRequest();
        Call call = BaseTableAdapter.hkMisc(token, request.getParams());
        call.enqueue(newListCallback(emRequest.requestId, 28, HkMisc.class));
        emRequest.bindTarget(call);
        return emRequest;
    }

    @Override
    public EMRequest getRzWhiteList(String token, BaseRequest request) {
        EMRequest emRequest = new EMRequest();
        Call call = BaseTableAdapter.rzWhiteList(token, request.getParams());
        call.enqueue(newListCallback(emRequest.requestId, 34, HkRzWhiteList.class));
        emRequest.bindTarget(call);
        return emRequest;
    }

    @Override
    public EMRequest getQuestionnaire(String token, Map<String, String> params) {
        EMRequest emRequest = new EMRequest();
        Call call = BaseTableAdapter.questionnaireDetermine(token, params);
        call.enqueue(newResponseCallback(emRequest.requestId, 35, Questionnaire.class));
        emRequest.bindTarget(call);
        return emRequest;
    }

    /**
     * Builds the callback for list-shaped replies. Every outcome produces exactly one EventBus
     * post: an HkTradeEvent for success, non-zero status or transport error, or a bare
     * RequestParam for the statuses grouped in the switch. id and type are captured so each event
     * can be traced to the request that caused it.
     */
    private <T> Callback<BaseListResponse<T>> newListCallback(final int id, final int type, final Class<T> clazz) {
        return new Callback<BaseListResponse<T>>() {
            @Override
            public void onResponse(Call<BaseListResponse<T>> call, Response<BaseListResponse<T>> response) {
                // Retrofit leaves body() null for non-2xx HTTP responses, so an HTTP error takes
                // the same network-error path as a thrown failure.
                if (response != null && response.body() != null) {
                    // Every parsed reply is logged, successes included, before dispatch.
                    TradeLog.logError("Trade", response.body().Status + ">>>>>>" + response.body().Message);

                    // Dispatch depends only on the numeric Status field of the parsed body, not on
                    // the HTTP code.
                    switch (response.body().Status) {
                        case 0:
                            // Success is reported with code 200 and status 0, passing the Data
                            // payload on unchanged.
                            postSuccess(id, type, 200, 0, response.body().Message, response.body().Data);
                            break;
                        // No HkTradeEvent is posted for these, so a listener waiting on this id or
                        // type gets no result event at all; only the message reaches RequestParam
                        // subscribers.
                        case -2:
                        case 16:
                        case 9:
                        case 610355:
                            // these statuses are broadcast with the server message only
                            EventBus.getDefault().post(new RequestParam(response.body().Message));
                            break;
                        default:
                            // Any other status, positive or negative, goes out as a failure: code
                            // stays 200 because a body was parsed, and the server's status,
                            // message and Data go along so the listener can show them.
                            postFailure(id, type, 200, response.body().Status, response.body().Message, response.body().Data);
                            break;
                    }
                } else {
                    // Code 0 marks that no usable body arrived; the message is a fixed user-facing
                    // prompt to check the network, and no status or data is attached.
                    postError(id, type, 0, "您的网络好像不太流畅，请检查您的网络设置后重试。");
                }
            }

            @Override
            public void onFailure(Call<BaseListResponse<T>> call, Throwable t) {
                // The Throwable is dropped, so a timeout, a parse error or a cancelled call all
                // look the same to listeners as a missing body.
                postError(id, type, 0, "您的网络好像不太流畅，请检查您的网络设置后重试。");
            }
        };
    }

    /**
     * Same dispatch as newListCallback for the single-object BaseResponse shape, whose fields are
     * named status, message and data in lower case. The two switches group the same statuses;
     * changing one without the other makes questionnaire replies behave differently from list
     * replies.
     */
    private <T> Callback<BaseResponse<T>> newResponseCallback(final int id, final int type, final Class<T> clazz) {
        return new Callback<BaseResponse<T>>() {
            @Override
            public void onResponse(Call<BaseResponse<T>> call, Response<BaseResponse<T>> response) {
                if (response != null && response.body() != null) {
                    TradeLog.logError("Trade", response.body().status + ">>>>>>" + response.body().message);

                    switch (response.body().status) {
                        case 0:
                            postSuccess(id, type, 200, 0, response.body().message, response.body().data);
                            break;
                        case -2:
                        case 16:
                        case 9:
                        case 610355:
                            // these statuses are broadcast with the server message only
                            EventBus.getDefault().post(new RequestParam(response.body().message));
                            break;
                        default:
                            postFailure(id, type, 200, response.body().status, response.body().message, response.body().data);
                            break;
                    }
                } else {
                    // As in newListCallback, a missing body and a thrown failure post the same
                    // error event with code 0.
                    postError(id, type, 0, "您的网络好像不太流畅，请检查您的网络设置后重试。");
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<T>> call, Throwable t) {
                postError(id, type, 0, "您的网络好像不太流畅，请检查您的网络设置后重试。");
            }
        };
    }


    /**
     * ext is null for every success event posted from this class.
     */
    private static void postSuccess(int id, int type, int code, int status, String msg, Object data) {
        postResult(id, type, code, status, msg, data, null);
    }

    /**
     * The only builder that calls success(), so that flag is what separates success events from
     * failure and error events; status is set after the chain through setStatus.
     */
    private static void postResult(int id, int type, int code, int status, String msg, Object data, Object ext) {
        HkTradeEvent event = new HkTradeEvent();
        event.id(id).type(type).success().code(code).msg(msg).data(data).ext(ext);
        event.setStatus(status);
        EventBus.getDefault().post(event);
    }

    /**
     * Built like postResult but without success(), carrying the server's status and data so
     * listeners can show why the request did not succeed.
     */
    private static void postFailure(int id, int type, int code, int status, String msg, Object data) {
        HkTradeEvent event = new HkTradeEvent();
        event.id(id).type(type).code(code).data(data).msg(msg);
        event.setStatus(status);
        EventBus.getDefault().post(event);
    }

    /**
     * Carries only id, type, code and message; no status or data is set, and every caller here
     * passes code 0.
     */
    private static void postError(int id, int type, int code, String msg) {
        HkTradeEvent event = new HkTradeEvent();
        event.id(id).type(type).code(code).msg(msg);
        EventBus.getDefault().post(event);
    }

}
