/*
 * Sends the app's message-centre, notice, ad, quick-login, poster and HK market requests through
 * Retrofit calls built by MessageApiHelper, and hands each result back to the app by posting an
 * event on the default EventBus rather than returning it. Each public request method creates an
 * EMRequest, enqueues the call with a callback that captures that request's requestId plus a fixed
 * type number, binds the call to the EMRequest and returns it, so a subscriber tells results apart
 * by the id and type pair. Private static factories turn the server's reply into events:
 * TradeEvent2 for most calls, HkTradeEvent for the HK unread count, and the IPOPoster itself for
 * posters. The routing methods compare the given url with the configured HK message-centre address
 * and pick either the HK call or the default one. The single instance is created lazily with
 * double-checked locking and keeps no per-request state.
 */
package com.elveza.service.trade.api;

import android.os.Build;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Body;

import com.elveza.android.network.connect.EMCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.TradeLog;
import com.elveza.home.config.HkUsaGlobalConfigManager;
import com.elveza.service.hk.trade.bean.BaseListResponse;
import com.elveza.service.hk.trade.param.HkTradeEvent;
import com.elveza.service.trade.bean.F264Response;
import com.elveza.service.trade.bean.F269Response;
import com.elveza.service.trade.bean.FPListResponse;
import com.elveza.service.trade.bean.IPOPoster;
import com.elveza.service.trade.bean.MessageConfigs;
import com.elveza.service.trade.bean.Messages;
import com.elveza.service.trade.bean.Notic;
import com.elveza.service.trade.bean.NoticPostClickAction;
import com.elveza.service.trade.bean.QuickLoginProtocolResult;
import com.elveza.service.trade.bean.TradeHoldAds;
import com.elveza.service.trade.bean.ggt.GGTHistoryExchangeRate;
import com.elveza.service.trade.event.TradeEvent2;
import com.elveza.service.trade.message.MessageApiHelper;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class TradeApiImpl implements TradeApi {

    /**
     * Volatile so that a thread passing the unlocked null check in getInstance sees a fully
     * constructed object, which double-checked locking needs.
     */
    private static volatile TradeApi instance;

    /**
     * Private so the only way to get an instance is getInstance.
     */
    private TradeApiImpl() {
    }

    /**
     * The first null check skips the lock once the instance exists; the second, made under the
     * class lock, stops two threads that both saw null from each creating an instance.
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

    /**
     * Posts the raw body string unparsed, so the subscriber for this type does the parsing;
     * success carries 0 and is marked with success(), while a transport failure carries -1 and the
     * text "network error" with no data.
     */
    private static Callback<String> buildStringCallback(final int id, final int type) {
        return new EMCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                String data = response.body();
                EventBus.getDefault().post(new TradeEvent2(id, type, 0, data, null).setStatus(0).success());
            }

            @Override
            public void onFail(Call<String> call, Throwable t) {
                EventBus.getDefault().post(new TradeEvent2(id, type, -1, "network error"));
            }
        };
    }

    /**
     * For message lists the server's Status 1 means success and the Result array becomes the event
     * data; any other Status, for example 2, becomes a failEvent carrying 2 and the server's
     * Message with no data, and a transport failure becomes an errorEvent with status -1.
     */
    private static Callback<Messages> buildMessagesCallback(final int id, final int type) {
        return new EMCallback<Messages>() {
            @Override
            public void onSuccess(Call<Messages> call, Response<Messages> response) {
                Messages messages = response.body();
                // The whole Result array is logged through Arrays.toString, so large message lists
                // make long debug lines.
                TradeLog.logDebug("Trade", messages.Status + ">>>>>>" + messages.Message + ">>>>>>" + Arrays.toString(messages.Result));
                if (messages.Status == 1) {
                    postEvent(successEvent(id, type, messages.Status, messages.Message, messages.Result, null));
                } else {
                    postEvent(failEvent(id, type, messages.Status, messages.Message, null, null));
                }
            }

            @Override
            public void onFail(Call<Messages> call, Throwable t) {
                postEvent(errorEvent(id, type, -1, "network error!"));
            }
        };
    }

    /**
     * Uses the same rule as the messages callback (Status 1 is success), but posts through the
     * deprecated builder helpers, so the error event has no success() mark and carries no data.
     */
    private static Callback<MessageConfigs> buildConfigsCallback(final int id, final int type) {
        return new EMCallback<MessageConfigs>() {
            @Override
            public void onSuccess(Call<MessageConfigs> call, Response<MessageConfigs> response) {
                MessageConfigs configs = response.body();
                TradeLog.logError("Trade", configs.Status + ">>>>>>" + configs.Message);
                if (configs.Status != 1) {
                    postErrorEvent(id, type, configs.Status, configs.Message);
                } else {
                    postSuccess(id, type, configs.Status, configs.Message, configs.Result);
                }
            }

            @Override
            public void onFail(Call<MessageConfigs> call, Throwable t) {
                postNetworkError(id, type);
            }
        };
    }

    /**
     * Every event factory below produces a TradeEvent2 that reaches subscribers only through this
     * post on the default EventBus.
     */
    private static void postEvent(TradeEvent2 event) {
        EventBus.getDefault().post(event);
    }

    /**
     * The three factories differ only in the leading value (0 here, -1 for fail, -2 for a
     * transport error) and in the boolean, which is true only for success; subscribers can branch
     * on either.
     */
    private static TradeEvent2 successEvent(int id, int type, int status, String msg, Object data, Object ext) {
        return new TradeEvent2(0, id, type, true, status, msg, data, ext);
    }

    /**
     * Used when the server answered but reported an unsuccessful status; data and ext are passed
     * through, so the body can still reach the subscriber.
     */
    private static TradeEvent2 failEvent(int id, int type, int status, String msg, Object data, Object ext) {
        return new TradeEvent2(-1, id, type, false, status, msg, data, ext);
    }

    /**
     * Reserved for transport failures, so data and ext are always null.
     */
    private static TradeEvent2 errorEvent(int id, int type, int status, String msg) {
        return new TradeEvent2(-2, id, type, false, status, msg, null, null);
    }

    /**
     * Shortcut for postSuccessEvent with a null ext.
     */
    @Deprecated
    private static void postSuccess(int id, int type, int status, String msg, Object data) {
        postSuccessEvent(id, type, status, msg, data, null);
    }

    /**
     * Builds the event with the fluent setters instead of the constructor; success() is what marks
     * it, and the postErrorEvent variant differs by leaving that call out.
     */
    @Deprecated
    private static void postSuccessEvent(int id, int type, int status, String msg, Object data, Object ext) {
        EventBus.getDefault().post(new TradeEvent2()
                .id(id).type(type).success().code(status).msg(msg).data(data).ext(ext));
    }

    /**
     * Carries only id, type, code and message; the missing success() call is the sole marker that
     * separates it from a success event built the same way.
     */
    @Deprecated
    private static void postErrorEvent(int id, int type, int status, String msg) {
        EventBus.getDefault().post(new TradeEvent2()
                .id(id).type(type).code(status).msg(msg));
    }

    /**
     * Fixes the code at -1 and the message at "network error!" for calls that never got a
     * response.
     */
    @Deprecated
    private static void postNetworkError(int id, int type) {
        postErrorEvent(id, type, -1, "network error!");
    }

    /**
     * Default message list, event type 103; a fresh empty map goes in as the second argument and
     * the caller's queries as the third, the same pattern most calls below follow.
     */
    @Override
    public EMRequest requestMessages(String url, Map<String, Object> queries) {
        EMRequest emRequest = new EMRequest();

        Call<Messages> call = MessageApiHelper.loadMessageMain(url, new HashMap<String, Object>(), queries);
        call.enqueue(buildMessagesCallback(emRequest.requestId, 103));

        emRequest.bindTarget(call);
        return emRequest;
    }

    /**
     * Sends param in the POST form of the message list and reports under type 107, so its results
     * are kept apart from requestMessages (103) even though both use buildMessagesCallback.
     */
    @Override
    public EMRequest requestMessagesPost(String url, Map<String, Object> param) {
        final EMRequest emRequest = new EMRequest();

        Call<Messages> call = MessageApiHelper.loadNewMessages(url, new HashMap<String, Object>(), param);

        call.enqueue(buildMessagesCallback(emRequest.requestId, 107));

        emRequest.bindTarget(call);
        return emRequest;
    }

    /**
     * Default configs, type 104; the result array travels as the event data only when Status is 1.
     */
    @Override
    public EMRequest requestConfigs(String url, Map<String, Object> queries) {
        final EMRequest emRequest = new EMRequest();

        Call<MessageConfigs> call = MessageApiHelper.loadMessageConfigs(url, new HashMap<String, Object>(), queries);

        call.enqueue(buildConfigsCallback(emRequest.requestId, 104));

        emRequest.bindTarget(call);
        return emRequest;
    }

    /**
     * Unread counts on the default path, type 106; the raw response string is the event data.
     */
    @Override
    public EMRequest requestStringA(String url, Map<String, Object> queries) {
        final EMRequest emRequest = new EMRequest();

        Call<String> call = MessageApiHelper.loadMessageCount(url, new HashMap<String, Object>(), queries);

        call.enqueue(buildStringCallback(emRequest.requestId, 106));

        emRequest.bindTarget(call);
        return emRequest;
    }

    /**
     * Turns a config item on or off on the default path, type 105.
     */
    @Override
    public EMRequest requestStringB(String url, Map<String, Object> queries) {
        final EMRequest emRequest = new EMRequest();

        Call<String> call = MessageApiHelper.updateMessageConfig(url, new HashMap<String, Object>(), queries);

        call.enqueue(buildStringCallback(emRequest.requestId, 105));

        emRequest.bindTarget(call);
        return emRequest;
    }

    /**
     * Marks messages read on the default path, type 108.
     */
    @Override
    public EMRequest requestStringC(String url, Map<String, Object> queries) {
        final EMRequest emRequest = new EMRequest();

        Call<String> call = MessageApiHelper.setMessageRead(url, new HashMap<String, Object>(), queries);

        call.enqueue(buildStringCallback(emRequest.requestId, 108));

        emRequest.bindTarget(call);
        return emRequest;
    }

    /**
     * Deletes messages on the default path under type 109, which requestStringE, requestStringL
     * and requestStringR also use, so subscribers have to tell these results apart by requestId.
     */
    @Override
    public EMRequest requestStringD(String url, Map<String, Object> param) {
        final EMRequest emRequest = new EMRequest();

        Call<String> call = MessageApiHelper.setMessageDelete(url, new HashMap<String, Object>(), param);

        call.enqueue(buildStringCallback(emRequest.requestId, 109));

        emRequest.bindTarget(call);
        return emRequest;
    }

    /**
     * Posts device details on the default path; it also reports under type 109.
     */
    @Override
    public EMRequest requestStringE(String url, Map<String, Object> param) {
        final EMRequest emRequest = new EMRequest();

        Call<String> call = MessageApiHelper.postDeviceInfo(url, new HashMap<String, Object>(), param);

        call.enqueue(buildStringCallback(emRequest.requestId, 109));

        emRequest.bindTarget(call);
        return emRequest;
    }

    /**
     * Marks every message read on the default path, type 132, which the HK version requestStringM
     * shares.
     */
    @Override
    public EMRequest requestStringF(String url, Map<String, Object> param) {
        final EMRequest emRequest = new EMRequest();

        Call<String> call = MessageApiHelper.setAllRead(url, new HashMap<String, Object>(), param);

        call.enqueue(buildStringCallback(emRequest.requestId, 132));

        emRequest.bindTarget(call);
        return emRequest;
    }

    /**
     * Takes only a URL, with no query map, and reports under type 111.
     */
    @Override
    public EMRequest requestStringG(String url) {
        final EMRequest emRequest = new EMRequest();

        Call<String> call = MessageApiHelper.queryMessage(url);

        call.enqueue(buildStringCallback(emRequest.requestId, 111));

        emRequest.bindTarget(call);
        return emRequest;
    }

    /**
     * The caller's tag is passed on to the callback and comes back in the event's code slot, so
     * the caller can match notices by its own tag as well as by requestId; type 116.
     */
    @Override
    public EMRequest requestNotic(int tag, String appType, HashMap<String, Object> param) {
        final EMRequest emRequest = new EMRequest();

        Call<Notic> call = MessageApiHelper.queryNotic(appType, param);
        call.enqueue(buildNoticCallback(tag, emRequest.requestId, 116));
        emRequest.bindTarget(call);
        return emRequest;
    }

    /**
     * Unlike the messages callbacks, Status 0 is the success value here, and -1 or any other
     * status becomes an error; the server's status is dropped in favour of the tag, and a
     * transport failure posts the tag with a null message.
     */
    private Callback<Notic> buildNoticCallback(final int tag, final int id, final int type) {

        return new EMCallback<Notic>() {
            @Override
            public void onSuccess(Call<Notic> call, Response<Notic> response) {
                Notic notic = response.body();
                switch (notic.Status) {
                    case -1:
                        postErrorEvent(id, type, tag, notic.Message);
                        break;
                    case 0:
                        postSuccess(id, type, tag, notic.Message, notic.Data);
                        break;
                    default:
                        postErrorEvent(id, type, tag, notic.Message);
                }
            }

            @Override
            public void onFail(Call<Notic> call, Throwable t) {
                postErrorEvent(id, type, tag, null);
            }
        };
    }

    /**
     * Reports a click on a notice; type 117 is passed, but the callback only logs, so no event
     * reaches subscribers.
     */
    @Override
    public EMRequest requestPostClick(String appType, HashMap<String, Object> param) {
        final EMRequest emRequest = new EMRequest();
        Call<NoticPostClickAction> call = MessageApiHelper.queryPostClickAction(appType, param);
        call.enqueue(buildPostClickCallback(emRequest.requestId, 117));
        emRequest.bindTarget(call);
        return emRequest;
    }

    /**
     * The caller's requestId argument becomes the event type, and buildHoldAdsCallback acts only
     * on 118 (post the ads) and 119 (log a close), so any other value makes the call produce no
     * event.
     */
    @Override
    public EMRequest requestHoldAds(String url, HashMap<String, Object> param, int requestId) {
        final EMRequest emRequest = new EMRequest();
        Call<TradeHoldAds> call = MessageApiHelper.queryTradeHoldAds(url, new HashMap<String, Object>(), param);
        call.enqueue(buildHoldAdsCallback(emRequest.requestId, requestId));
        emRequest.bindTarget(call);
        return emRequest;
    }

    /**
     * The id and type parameters are unused; only Status -1 and 0 are logged, and any other status
     * produces nothing.
     */
    private Callback<NoticPostClickAction> buildPostClickCallback(final int id, final int type) {

        return new EMCallback<NoticPostClickAction>() {
            @Override
            public void onSuccess(Call<NoticPostClickAction> call, Response<NoticPostClickAction> response) {

                final NoticPostClickAction action = response.body();
                switch (action.Status) {
                    case -1:
                        TradeLog.logDebug("Notic request: ", "点击事件响应：Fail");
                        break;
                    case 0:
                        TradeLog.logDebug("Notic request: ", "点击事件响应：Success");
                        break;
                }
            }

            @Override
            public void onFail(Call<NoticPostClickAction> call, Throwable t) {
                TradeLog.logDebug("Notic request: ", "点击事件响应：Fail");
            }
        };
    }

    /**
     * For type 118 the body goes out as a success event with code -1 and an empty message, so
     * subscribers must not read that -1 as a failure; type 119 is only logged, and any other type
     * or a transport failure posts nothing.
     */
    private Callback<TradeHoldAds> buildHoldAdsCallback(final int id, final int type) {

        return new EMCallback<TradeHoldAds>() {
            @Override
            public void onSuccess(Call<TradeHoldAds> call, final Response<TradeHoldAds> response) {
                if (type == 118) {
                    TradeHoldAds action = response.body();
                    postSuccess(id, type, -1, "", action);
                } else if (type == 119) {
                    TradeLog.logDebug("getTradeHoldAdsCallback: ", "-------------------> close Success");
                }
            }

            @Override
            public void onFail(Call<TradeHoldAds> call, Throwable t) {

            }
        };
    }

    /**
     * True for the HK message centre's address: its requests go to the HK paths.
     */
    private static boolean isHkMessageUrl(String url) {
        // A null configured address makes every url take the default path, and the comparison is
        // exact string equality, so a url that differs only by a trailing slash or by case also
        // takes the default path.
        String hkUrl = HkUsaGlobalConfigManager.pushTradeUrls().hkMessageCenterUrl;
        return hkUrl != null && hkUrl.equals(url);
    }

    /**
     * A message's detail: the configs of its item (104, HK 122).
     */
    @Override
    public EMRequest requestMessageDetail(String url, Map<String, Object> queries) {
        return isHkMessageUrl(url) ? requestConfigsAlt(url, queries) : requestConfigs(url, queries);
    }

    /**
     * Turns a config item on or off (105, HK 124).
     */
    @Override
    public EMRequest requestUpdateItemStatus(String url, Map<String, Object> queries) {
        return isHkMessageUrl(url) ? requestStringI(url, queries) : requestStringB(url, queries);
    }

    /**
     * The settings page's configs (104, HK 122).
     */
    @Override
    public EMRequest requestMessageConfig(String url, Map<String, Object> queries) {
        return isHkMessageUrl(url) ? requestConfigsAlt(url, queries) : requestConfigs(url, queries);
    }

    /**
     * Marks the messages of one type read (mno -1: all of them) (108, HK 125).
     */
    @Override
    public EMRequest requestMessagesByType(String url, Map<String, Object> queries) {
        return isHkMessageUrl(url) ? requestStringJ(url, queries) : requestStringC(url, queries);
    }

    /**
     * The unread counts (106, HK 123).
     */
    @Override
    public EMRequest requestMessageCount(String url, Map<String, Object> queries) {
        return isHkMessageUrl(url) ? requestStringH(url, queries) : requestStringA(url, queries);
    }

    /**
     * Deletes messages: HK path under type 126, otherwise requestStringD under type 109.
     */
    @Override
    public EMRequest requestMessageDelete(String url, Map<String, Object> param) {
        return isHkMessageUrl(url) ? requestStringK(url, param) : requestStringD(url, param);
    }

    /**
     * Always takes the HK delete path, whatever url is given.
     */
    @Override
    public EMRequest requestHkMessageDelete(String url, Map<String, Object> param) {
        return requestStringK(url, param);
    }

    /**
     * The device's push details (109).
     */
    @Override
    public EMRequest requestDeviceReport(String url, Map<String, Object> param) {
        return isHkMessageUrl(url) ? requestStringL(url, param) : requestStringE(url, param);
    }

    /**
     * Always takes the HK device path, whatever url is given, and reports under type 109.
     */
    @Override
    public EMRequest requestReportDevice(String url, Map<String, Object> param) {
        return requestStringL(url, param);
    }

    /**
     * Marks every message read (132).
     */
    @Override
    public EMRequest requestMessageStatus(String url, Map<String, Object> param) {
        return isHkMessageUrl(url) ? requestStringM(url, param) : requestStringF(url, param);
    }

    /**
     * HK message list, type 120, built from the HK form of the same helper as requestMessages.
     */
    @Override
    public EMRequest requestMessagesGet(String url, Map<String, Object> queries) {
        EMRequest emRequest = new EMRequest();

        Call<Messages> call = MessageApiHelper.loadHkMessageMain(url, new HashMap<String, Object>(), queries);
        call.enqueue(buildMessagesCallback(emRequest.requestId, 120));

        emRequest.bindTarget(call);
        return emRequest;
    }

    /**
     * HK message list sent in the POST form, type 121.
     */
    @Override
    public EMRequest requestMessagesAlt(String url, Map<String, Object> param) {
        final EMRequest emRequest = new EMRequest();

        Call<Messages> call = MessageApiHelper.loadHkNewMessages(url, new HashMap<String, Object>(), param);

        call.enqueue(buildMessagesCallback(emRequest.requestId, 121));

        emRequest.bindTarget(call);
        return emRequest;
    }

    /**
     * HK configs, type 122; requestMessageDetail and requestMessageConfig both land here for the
     * HK address.
     */
    @Override
    public EMRequest requestConfigsAlt(String url, Map<String, Object> queries) {
        final EMRequest emRequest = new EMRequest();

        Call<MessageConfigs> call = MessageApiHelper.loadHkMessageConfigs(url, new HashMap<String, Object>(), queries);

        call.enqueue(buildConfigsCallback(emRequest.requestId, 122));

        emRequest.bindTarget(call);
        return emRequest;
    }

    /**
     * HK unread count, type 123; unlike the other string calls, its result comes as an
     * HkTradeEvent, not a TradeEvent2.
     */
    @Override
    public EMRequest requestStringH(String url, Map<String, Object> queries) {
        final EMRequest emRequest = new EMRequest();

        Call<String> call = MessageApiHelper.loadHkMessageCount(url, new HashMap<String, Object>(), queries);

        call.enqueue(buildStringEventCallback(emRequest.requestId, 123));

        emRequest.bindTarget(call);
        return emRequest;
    }

    /**
     * Differs from buildStringCallback only in the event class and in not calling success() on the
     * result.
     */
    private static Callback<String> buildStringEventCallback(final int id, final int type) {
        return new EMCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                String data = response.body();
                EventBus.getDefault().post(new HkTradeEvent(id, type, 0, data, null).setStatus(0));
            }

            @Override
            public void onFail(Call<String> call, Throwable t) {
                EventBus.getDefault().post(new HkTradeEvent(id, type, -1, "network error"));
            }
        };
    }

    /**
     * HK config item switch, type 124.
     */
    @Override
    public EMRequest requestStringI(String url, Map<String, Object> queries) {
        final EMRequest emRequest = new EMRequest();

        Call<String> call = MessageApiHelper.updateHkMessageConfig(url, new HashMap<String, Object>(), queries);

        call.enqueue(buildStringCallback(emRequest.requestId, 124));

        emRequest.bindTarget(call);
        return emRequest;
    }

    /**
     * HK mark-read, type 125.
     */
    @Override
    public EMRequest requestStringJ(String url, Map<String, Object> queries) {
        final EMRequest emRequest = new EMRequest();

        Call<String> call = MessageApiHelper.setHkMessageRead(url, new HashMap<String, Object>(), queries);

        call.enqueue(buildStringCallback(emRequest.requestId, 125));

        emRequest.bindTarget(call);
        return emRequest;
    }

    /**
     * HK delete, type 126, reached from both requestMessageDelete and requestHkMessageDelete.
     */
    @Override
    public EMRequest requestStringK(String url, Map<String, Object> param) {
        final EMRequest emRequest = new EMRequest();

        Call<String> call = MessageApiHelper.setHkMessageDelete(url, new HashMap<String, Object>(), param);

        call.enqueue(buildStringCallback(emRequest.requestId, 126));

        emRequest.bindTarget(call);
        return emRequest;
    }

    /**
     * HK device details, type 109, shared with the default device report.
     */
    @Override
    public EMRequest requestStringL(String url, Map<String, Object> param) {
        final EMRequest emRequest = new EMRequest();

        Call<String> call = MessageApiHelper.postHkDeviceInfo(url, new HashMap<String, Object>(), param);

        call.enqueue(buildStringCallback(emRequest.requestId, 109));

        emRequest.bindTarget(call);
        return emRequest;
    }

    /**
     * HK mark-all-read under type 132, the same type as requestStringF, so subscribers separate
     * the two only by requestId.
     */
    @Override
    public EMRequest requestStringM(String url, Map<String, Object> param) {
        final EMRequest emRequest = new EMRequest();

        Call<String> call = MessageApiHelper.setHkAllRead(url, new HashMap<String, Object>(), param);

        call.enqueue(buildStringCallback(emRequest.requestId, 132));

        emRequest.bindTarget(call);
        return emRequest;
    }

    /**
     * Uses a plain Retrofit Callback, so onResponse runs for any HTTP reply; a non-2xx reply has a
     * null body and is therefore reported like a network failure under type 129.
     */
    @Override
    public EMRequest requestQuickLogin(String domain, String path, String phone, Map<String, Object> param) {
        final EMRequest emRequest = new EMRequest();
        Call call = MessageApiHelper.postWithSession(domain, path, phone, param);
        call.enqueue(new Callback<BaseListResponse<QuickLoginProtocolResult>>() {
            @Override
            public void onResponse(Call<BaseListResponse<QuickLoginProtocolResult>> call2,
                                   Response<BaseListResponse<QuickLoginProtocolResult>> response2) {
                // A present body sends its Data list with status 0; the outer response fields
                // other than Data are not passed on.
                if (response2.body() != null) {
                    EventBus.getDefault()
                            .post(
                                    new TradeEvent2(emRequest.requestId,
                                            129,
                                            0,
                                            "",
                                            response2.body().Data)
                                            .setStatus(0));
                } else {
                    EventBus.getDefault().post(
                            new TradeEvent2(emRequest.requestId,
                                    129,
                                    -1,
                                    "network error"));
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                EventBus.getDefault().post(
                        new TradeEvent2(emRequest.requestId,
                                129,
                                -1,
                                "network error"));
            }
        });
        emRequest.bindTarget(call);
        return emRequest;
    }

    // The response of this request is ignored.
    @Override
    public EMRequest requestSubmitVoid(String domain, String path, final String phone, final String yjxx,
                                       final String agreeTime, final String appEnvFrom, @Body Map<String, Object> param) {
        // The phone number, yjxx, agree time and environment values travel alongside the body map
        // through postWithHeaders; no event is posted on either outcome, so the returned EMRequest
        // is the caller's only handle.
        final EMRequest emRequest = new EMRequest();
        Call call = MessageApiHelper.postWithHeaders(domain, path, phone, yjxx, agreeTime, appEnvFrom, param);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call2, Response<String> response2) {

            }

            @Override
            public void onFailure(Call call, Throwable t) {

            }
        });
        emRequest.bindTarget(call);
        return emRequest;
    }

    /**
     * The map named path is sent as the third argument to postUrl after an empty map; results
     * arrive through buildQrqmCallback as type 130.
     */
    @Override
    public EMRequest requestStringN(String domain, Map<String, Object> path) {
        EMRequest emRequest = new EMRequest();
        Call<String> call = MessageApiHelper.postUrl(domain, new HashMap<String, Object>(), path);
        call.enqueue(buildQrqmCallback(emRequest.requestId, 130));
        emRequest.bindTarget(call);
        return emRequest;
    }

    /**
     * Sends the path map through queryText and reports under type 131.
     */
    @Override
    public EMRequest requestStringO(final String url, Map<String, Object> path) {
        EMRequest emRequest = new EMRequest();
        Call<String> call = MessageApiHelper.queryText(url, path);
        call.enqueue(buildQrqmCallback(emRequest.requestId, 131));
        emRequest.bindTarget(call);
        return emRequest;
    }

    /**
     * The caller's own callback receives the result directly, so no event, id or type is involved,
     * and the caller has to handle both outcomes itself.
     */
    @Override
    public EMRequest requestWithCallback(String url, Callback<String> callback) {
        final EMRequest emRequest = new EMRequest();
        final Call call = MessageApiHelper.fetchUrl(url);
        call.enqueue(callback);
        emRequest.bindTarget(call);
        return emRequest;
    }

    /**
     * Works like buildStringCallback but leaves out success() and logs the request id on each
     * outcome, which makes a single request traceable in the debug log.
     */
    private static Callback<String> buildQrqmCallback(final int id, final int type) {
        return new EMCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                String data = response.body();
                EventBus.getDefault().post(new TradeEvent2(id, type, 0, data, null).setStatus(0));
                TradeLog.logDebug("Qrqm", id + " onSuccess");
            }

            @Override
            public void onFail(Call<String> call, Throwable t) {
                EventBus.getDefault().post(new TradeEvent2(id, type, -1, "network error"));
                TradeLog.logDebug("Qrqm", id + " onFail");

            }
        };
    }

    /**
     * Type 134 is handed to buildPosterCallback, but that callback ignores id and type and posts
     * the IPOPoster itself, so subscribers listen for IPOPoster, not TradeEvent2.
     */
    @Override
    public EMRequest requestPoster(String Cssj, int key) {
        EMRequest emRequest = new EMRequest();
        Call<IPOPoster> call = MessageApiHelper.queryPoster(Cssj, key);
        call.enqueue(buildPosterCallback(emRequest.requestId, 134));
        emRequest.bindTarget(call);
        return emRequest;
    }

    /**
     * Fetches a string from the given URL and reports under type 135.
     */
    @Override
    public EMRequest requestStringP(final String url) {
        final EMRequest emRequest = new EMRequest();
        Call<String> call = MessageApiHelper.fetchString(url);
        call.enqueue(buildStringCallback(emRequest.requestId, 135));
        emRequest.bindTarget(call);
        return emRequest;
    }

    /**
     * Fetches text from the given URL and reports under type 140.
     */
    @Override
    public EMRequest requestStringQ(String url) {
        final EMRequest emRequest = new EMRequest();
        Call<String> call = MessageApiHelper.fetchText(url);
        call.enqueue(buildStringCallback(emRequest.requestId, 140));
        emRequest.bindTarget(call);
        return emRequest;
    }

    /**
     * Blocks the calling thread in execute(), so it must run off the Android main thread, where
     * network I/O is refused; a transport failure surfaces as IOException, while an HTTP error
     * status still returns a Response.
     */
    @Override
    public Response requestSync(String tag, String domain, boolean isSerActual) throws IOException {
        EMRequest emRequest = new EMRequest();
        Call<String> call = MessageApiHelper.queryByCode(tag, domain, isSerActual);
        emRequest.bindTarget(call);
        return call.execute();
    }

    /**
     * Device details through a separate helper, also under type 109.
     */
    @Override
    public EMRequest requestStringR(String url, Map<String, Object> param) {
        final EMRequest emRequest = new EMRequest();

        Call<String> call = MessageApiHelper.postHuaweiDeviceInfo(url, new HashMap<String, Object>(), param);

        call.enqueue(buildStringCallback(emRequest.requestId, 109));

        emRequest.bindTarget(call);
        return emRequest;
    }

    /**
     * On failure a new IPOPoster with Status -1 and "network error" is posted, so subscribers use
     * the same event class for both outcomes and check Status.
     */
    private static Callback<IPOPoster> buildPosterCallback(final int id, final int type) {
        return new EMCallback<IPOPoster>() {
            @Override
            public void onSuccess(Call<IPOPoster> call, Response<IPOPoster> response) {
                IPOPoster ipoPoster = response.body();
                EventBus.getDefault().post(ipoPoster);
            }

            @Override
            public void onFail(Call<IPOPoster> call, Throwable t) {
                IPOPoster ipoPoster = new IPOPoster();
                ipoPoster.Status = -1;
                ipoPoster.Message = "network error";
                EventBus.getDefault().post(ipoPoster);

            }
        };
    }

    /**
     * Adds the common parameters to the caller's own map, overwriting any key they share; for
     * example, a caller-supplied "type" is replaced by "checkHKTradeDate". Success is judged by
     * the HTTP status, and results arrive under type 143.
     */
    @Override
    public EMRequest checkHkTradeDate(String url, Map<String, Object> param) {
        final EMRequest request = new EMRequest();
        param.putAll(commonParams("checkHKTradeDate"));
        final Call<FPListResponse<F269Response>> call = MessageApiHelper.checkHkTradeDate(url, param);

        call.enqueue(new EMCallback<FPListResponse<F269Response>>() {

            @Override
            public void onSuccess(Call<FPListResponse<F269Response>> call, Response<FPListResponse<F269Response>> response) {
                // isSuccessful is true for HTTP 200 to 299; both branches pass the HTTP code, the
                // HTTP reason text and the body, with an empty ext.
                if (response.isSuccessful()) {
                    postEvent(successEvent(request.requestId, 143, response.code(),
                        response.message(), response.body(), ""));
                } else {
                    postEvent(failEvent(request.requestId, 143, response.code(),
                        response.message(), response.body(), ""));
                }
            }

            @Override
            public void onFail(Call<FPListResponse<F269Response>> call, Throwable t) {
                postEvent(errorEvent(request.requestId, 143, -1, "network error!"));
            }
        });

        request.bindTarget(call);
        return request;
    }

    /**
     * Same pattern as checkHkTradeDate: it fills the caller's map with the common parameters (type
     * "queryHKMarketState") and reports under type 144.
     */
    @Override
    public EMRequest queryHkMarketState(String url, Map<String, Object> param) {
        final EMRequest request = new EMRequest();
        param.putAll(commonParams("queryHKMarketState"));
        final Call<FPListResponse<F264Response>> call = MessageApiHelper.queryHkMarketStateList(url, param);

        call.enqueue(new EMCallback<FPListResponse<F264Response>>() {

            @Override
            public void onSuccess(Call<FPListResponse<F264Response>> call, Response<FPListResponse<F264Response>> response) {
                if (response.isSuccessful()) {
                    postEvent(successEvent(request.requestId, 144, response.code(), response.message(), response.body(), ""));
                } else {
                    postEvent(failEvent(request.requestId, 144, response.code(), response.message(), response.body(), ""));
                }
            }

            @Override
            public void onFail(Call<FPListResponse<F264Response>> call, Throwable t) {
                postEvent(errorEvent(request.requestId, 144, -1, "network error!"));
            }
        });

        request.bindTarget(call);
        return request;
    }

    /**
     * Unlike the two calls above, it builds the parameter map only from commonParams and touches
     * no caller map; results arrive under type 141.
     */
    @Override
    public EMRequest queryHkExchangeRates(String url) {
        final EMRequest request = new EMRequest();
        final Call<BaseListResponse<GGTHistoryExchangeRate>> call = MessageApiHelper.queryHkHistoryRate(url, commonParams("HKHistoryRate"));

        call.enqueue(new EMCallback<BaseListResponse<GGTHistoryExchangeRate>>() {

            @Override
            public void onSuccess(Call<BaseListResponse<GGTHistoryExchangeRate>> call,
                                  Response<BaseListResponse<GGTHistoryExchangeRate>> response) {
                if (response.isSuccessful()) {
                    postEvent(successEvent(request.requestId, 141, response.code(), response.message(), response.body(), ""));
                } else {
                    postEvent(failEvent(request.requestId, 141, response.code(), response.message(), response.body(), ""));
                }
            }

            @Override
            public void onFail(Call<BaseListResponse<GGTHistoryExchangeRate>> call, Throwable t) {
                postEvent(errorEvent(request.requestId, 141, -1, "network error!"));
            }
        });

        request.bindTarget(call);
        return request;
    }

    /**
     * Returns a new map on each call with fixed client fields plus the device IP and app version;
     * "Czxt" joins brand, model and OS release with no separator, for example "google", "Pixel 7"
     * and "14" give "googlePixel 714", and "type" takes the argument.
     */
    public static Map<String, Object> commonParams(String type) {
        Map<String, Object> params = new HashMap<>();
        params.put("User_id", "666666666666");
        params.put("Sjhm", "");
        params.put("Yjxx", "");
        params.put("Jymm", "");
        params.put("Yybdm", "");
        params.put("MobileNo", "");
        params.put("Cli_ip", NetworkUtil.getIpAddress3(AppContextHolder.getContext()));
        params.put("Sblx", "android");
        params.put("Czxt", Build.BRAND + Build.MODEL + Build.VERSION.RELEASE);
        params.put("Version", AppUtil2.getVersionName());
        params.put("clienttype", String.valueOf(AppUtil2.getProductVersion(AppContextHolder.getContext())));
        params.put("svrid", "em-secutrade-service");
        params.put("emtoken", "EMANDROIDV1");
        params.put("type", type);
        return params;
    }
}
