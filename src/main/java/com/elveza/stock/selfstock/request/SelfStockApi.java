/*
 * Sends watchlist group and stock requests through the StockQuoteApi Retrofit calls and reports
 * each outcome on the default EventBus, not through return values. Each request method builds an
 * EMRequest and reads its requestId. All but the last two methods set up a StockRequestCallback
 * whose ResponseListener rebuilds the same call on redirect, parses accepted bodies with
 * SelfStockJsonParser and posts a TaskResult stamped with that requestId; on network error they
 * post a three-argument TaskResult led by -1. Some replies are parsed on a new EMThreadFactory
 * thread, and a few also push parsed data into SelfStockManager before posting. The last two
 * methods use a plain EMCallback to fetch the hidden-stock key material and then decrypt the
 * hidden list with it.
 */
package com.elveza.stock.selfstock.request;

import android.support.annotation.NonNull;

import retrofit2.Call;
import retrofit2.Response;

import com.elveza.android.network.connect.EMCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.util.CodecHolder;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.log.Logger3;
import com.elveza.stock.selfstock.api.StockQuoteApi;
import com.elveza.stock.selfstock.bean.SelfStockGroupPo;
import com.elveza.stock.selfstock.bean.SelfStockPo;
import com.elveza.stock.selfstock.callback.ResponseListener;
import com.elveza.stock.selfstock.callback.StockRequestCallback;
import com.elveza.stock.selfstock.group.SelfStockJsonParser;
import com.elveza.stock.selfstock.index.SelfStockManager;
import com.elveza.stock.selfstock.model.TaskResult;
import com.elveza.threadpool.EMThreadFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Has no per-request fields: each method keeps its EMRequest, callback and captured arguments in
 * its own closures, so a second call does not disturb one already in flight.
 */
public class SelfStockApi {

    /**
     * volatile makes a thread that passes the unlocked null check in getInstance see a fully
     * constructed object rather than a half-published reference.
     */
    private volatile static SelfStockApi instance;

    /**
     * Private, so getInstance is the only way to obtain the object.
     */
    private SelfStockApi() {

    }

    /**
     * Double-checked locking. The outer null test skips the lock once the instance exists, and the
     * inner test, taken under the class lock, stops two threads that both saw null from each
     * creating an instance.
     */
    public static SelfStockApi getInstance() {
        if (instance == null) {
            synchronized (SelfStockApi.class) {
                if (instance == null) {
                    instance = new SelfStockApi();
                }
            }
        }
        return instance;
    }

    /**
     * 自选股分组列表（获取用户自选股分组信息）
     */
    public EMRequest getGroupBeans(final String emUid, final String token, final boolean useThreadFactory) {
        // Fetches the user's group list and posts the parsed groups under code 900.
        // useThreadFactory decides whether parsing runs on a new thread or on the thread that
        // delivers the response.
        final EMRequest emRequest = new EMRequest();
        // Captured once, so the success, redirect and error paths all stamp their TaskResult with
        // the id of the EMRequest returned below. Subscribers use it to tell this request's result
        // apart from others with the same code.
        final int requestId = emRequest.requestId;
        Logger3.log("SelfStockApi", "self stock request: getGroupBeans");
        // A fresh callback for each request. The listener is installed before the first call is
        // created at the end of the method, so it is in place before any response can come back.
        final StockRequestCallback requestCallback = new StockRequestCallback("Myfavor");
        requestCallback.setListener(new ResponseListener<String>() {
            @Override
            public void onRedirect(String tryDomain) {
                // requestCallback.onRedirect runs before getUrl is read, so the rebuilt call picks
                // up any URL change made while handling tryDomain.
                requestCallback.onRedirect(tryDomain);
                Logger3.log("SelfStockApi", "self stock:getGroupBeans tryDomain:" + tryDomain);
                // Uses the same endpoint, the same arguments and the same requestCallback as the
                // first attempt, so a redirected retry ends in these same listener methods.
                Call<String> call = StockQuoteApi.fetchGState(requestCallback.getUrl(), emUid, token, requestCallback);
                // Ties the retry to the EMRequest the caller already holds, instead of creating a
                // new handle.
                emRequest.bindCall(call);
            }

            @Override
            public boolean isAccepted(Response<String> response) {
                // The body is logged in full before any check. The later log lines in this method
                // share the getGroupBeans prefix.
                final String content = response.body();
                Logger3.log("SelfStockApi", "self stock: getGroupBeans content:" + content);
                // An expired session, as judged by StockRequestCallback, returns true at once with
                // nothing parsed or posted. Every other body falls through and ends with false.
                if (StockRequestCallback.isSessionExpired(content)) {
                    return true;
                }
                // When true, parsing runs on a new thread and false is returned before the result
                // is posted. When false, parsing and posting both finish on the thread that
                // delivered the response.
                if (useThreadFactory) {
                    EMThreadFactory.newThread().start(new Runnable() {
                        @Override
                        public void run() {
                            List<SelfStockGroupPo> groups = SelfStockJsonParser.parseGroups(content);
                            // EventBus hands the event to each subscriber on the thread its
                            // subscription mode selects, so handlers that touch views must
                            // subscribe in a main-thread mode.
                            EventBus.getDefault().post(new TaskResult(900, null, groups, requestId));
                        }
                    });
                } else {
                    // Same parse and post as the threaded branch, so the posted result does not
                    // depend on which thread ran it.
                    List<SelfStockGroupPo> groups = SelfStockJsonParser.parseGroups(content);
                    EventBus.getDefault().post(new TaskResult(900, null, groups, requestId));
                }
                return false;
            }

            @Override
            public void onError(Throwable t) {
                // Defaults to -1 when no Throwable is supplied. The code is only logged and is not
                // put into the posted failure.
                int errorCode = -1;
                if (t != null) {
                    errorCode = StockRequestCallback.getErrorCode(t);
                }
                Logger3.log("SelfStockApi", "self stock:getGroupBeans network errorCode:" + errorCode);
                // The failure form has -1 first, then the code 900 used on success and the
                // requestId, and carries no parsed data.
                EventBus.getDefault().post(new TaskResult(-1, 900, requestId));
            }
        });
        // This is the first attempt. Its argument list must stay identical to the retry in
        // onRedirect, so any change has to be made in both places.
        Call<String> call = StockQuoteApi.fetchGState(requestCallback.getUrl(), emUid, token, requestCallback);
        emRequest.bindCall(call);
        // Returned as soon as the call is bound. The result arrives later on EventBus, not through
        // this object.
        return emRequest;
    }



    /**
     * 自选股分组（新增分组）
     */
    public EMRequest createGroup(final String emUid, final String token, final String groupName) {
        // Creates a group named groupName. Success and network failure both post code 901 with
        // groupName. Success carries whatever SelfStockJsonParser.createGroup returns; failure
        // carries a fixed retry message string in the same position.
        final EMRequest emRequest = new EMRequest();
        final int requestId = emRequest.requestId;
        Logger3.log("SelfStockApi", "self stock request: createGroup groupName:" + groupName);
        final StockRequestCallback requestCallback = new StockRequestCallback("Myfavor");
        requestCallback.setListener(new ResponseListener<String>() {
            @Override
            public void onRedirect(String tryDomain) {
                requestCallback.onRedirect(tryDomain);
                Logger3.log("SelfStockApi", "self stock:createGroup tryDomain:" + tryDomain);
                // The retry sends groupName again, so after a redirect the creation request is
                // repeated against the URL the callback now holds.
                Call<String> call = StockQuoteApi.fetchAgGroup(requestCallback.getUrl(), emUid, token, groupName, requestCallback);
                emRequest.bindCall(call);
            }

            @Override
            public boolean isAccepted(Response<String> response) {
                final String content = response.body();
                Logger3.log("SelfStockApi", "self stock:createGroup content:" + content);
                if (StockRequestCallback.isSessionExpired(content)) {
                    return true;
                }
                // Parsed on the response thread. The result is typed Object because the same
                // argument position holds a String message when the network call fails.
                Object groupId = SelfStockJsonParser.createGroup(groupName, content);
                EventBus.getDefault().post(new TaskResult(901, groupName, groupId, requestId));
                return false;
            }

            @Override
            public void onError(Throwable t) {
                int errorCode = -1;
                if (t != null) {
                    errorCode = StockRequestCallback.getErrorCode(t);
                }
                Logger3.log("SelfStockApi", "self stock:createGroup network errorCode:" + errorCode);
                // Unlike most methods here, failure does not use the -1 form. It posts 901 again,
                // so subscribers have to tell success from failure by the value in the third
                // argument.
                EventBus.getDefault().post(new TaskResult(901, groupName, "创建失败，请重试", requestId));
            }
        });
        // First attempt. It has the same arguments as the retry in onRedirect.
        Call<String> call = StockQuoteApi.fetchAgGroup(requestCallback.getUrl(), emUid, token, groupName, requestCallback);
        emRequest.bindCall(call);
        return emRequest;
    }

    /**
     * 自选股分组（修改分组名称）
     */
    public EMRequest changeGroupName(final String emUid, final String token, final String oldGroupName, final String newGroupName) {
        // Renames oldGroupName to newGroupName. On success and on network failure, code 902 is
        // posted with both names as a two-element array.
        final EMRequest emRequest = new EMRequest();
        final int requestId = emRequest.requestId;
        Logger3.log("SelfStockApi", "self stock request: changeGroupName newGroupName:" + newGroupName);
        final StockRequestCallback requestCallback = new StockRequestCallback("Myfavor");
        requestCallback.setListener(new ResponseListener<String>() {
            @Override
            public void onRedirect(String tryDomain) {
                requestCallback.onRedirect(tryDomain);
                Logger3.log("SelfStockApi", "self stock:changeGroupName tryDomain:" + tryDomain);
                // The retry sends both names again, in the same order as the first attempt.
                Call<String> call = StockQuoteApi.fetchMgGroup(requestCallback.getUrl(), emUid, token, oldGroupName, newGroupName, requestCallback);
                emRequest.bindCall(call);
            }

            @Override
            public boolean isAccepted(Response<String> response) {
                final String content = response.body();
                Logger3.log("SelfStockApi", "self stock:changeGroupName content:" + content);
                if (StockRequestCallback.isSessionExpired(content)) {
                    return true;
                }
                // renameGroup gets both names and the body, and its Object result is posted
                // unchanged.
                Object groupId = SelfStockJsonParser.renameGroup(oldGroupName, newGroupName, content);
                // The array order is old name, then new name. Subscribers index into it by
                // position.
                EventBus.getDefault().post(new TaskResult(902, new String[]{oldGroupName, newGroupName}, groupId, requestId));
                return false;
            }

            @Override
            public void onError(Throwable t) {
                int errorCode = -1;
                if (t != null) {
                    errorCode = StockRequestCallback.getErrorCode(t);
                }
                Logger3.log("SelfStockApi", "self stock:changeGroupName network errorCode:" + errorCode);
                // Failure also posts 902 with the name pair, but with a fixed message string where
                // the parsed result would be.
                EventBus.getDefault().post(new TaskResult(902, new String[]{oldGroupName, newGroupName}, "重命名失败，请重试", requestId));
            }
        });
        Call<String> call = StockQuoteApi.fetchMgGroup(requestCallback.getUrl(), emUid, token, oldGroupName, newGroupName, requestCallback);
        emRequest.bindCall(call);
        return emRequest;
    }

    /**
     * 自选股分组（删除分组）
     */
    public EMRequest delSelfStockGroup(@NonNull String emUid, @NonNull String token, @NonNull final String groupId) {
        // Deletes the group groupId. Success posts code 903 with groupId and a Boolean from
        // isSuccess; network failure posts the -1 form with 903.
        final EMRequest emRequest = new EMRequest();
        final int requestId = emRequest.requestId;
        Logger3.log("SelfStockApi", "self stock request: delSelfStockGroup groupId:" + groupId);
        final StockRequestCallback requestCallback = new StockRequestCallback("Myfavor");
        requestCallback.setListener(new ResponseListener<String>() {
            @Override
            public void onRedirect(String tryDomain) {
                requestCallback.onRedirect(tryDomain);
                Logger3.log("SelfStockApi", "self stock:delSelfStockGroup tryDomain:" + tryDomain);
                // The retry reuses groupId and the credentials captured from the method arguments.
                Call<String> call = StockQuoteApi.fetchDgGroup(requestCallback.getUrl(), emUid, token, groupId, requestCallback);
                emRequest.bindCall(call);
            }

            @Override
            public boolean isAccepted(Response<String> response) {
                final String content = response.body();
                Logger3.log("SelfStockApi", "self stock:delSelfStockGroup content:" + content);
                if (StockRequestCallback.isSessionExpired(content)) {
                    return true;
                }
                // The reply is reduced to the boolean from SelfStockJsonParser.isSuccess, and no
                // group data is sent back to subscribers.
                boolean isSuccess = SelfStockJsonParser.isSuccess(content);
                EventBus.getDefault().post(new TaskResult(903, groupId, isSuccess, requestId));
                return false;
            }

            @Override
            public void onError(Throwable t) {
                int errorCode = -1;
                if (t != null) {
                    errorCode = StockRequestCallback.getErrorCode(t);
                }
                Logger3.log("SelfStockApi", "self stock:delSelfStockGroup network errorCode:" + errorCode);
                // Failure carries no groupId, only the code and requestId. Subscribers must map
                // requestId back to the group themselves.
                EventBus.getDefault().post(new TaskResult(-1, 903, requestId));
            }
        });
        Call<String> call = StockQuoteApi.fetchDgGroup(requestCallback.getUrl(), emUid, token, groupId, requestCallback);
        emRequest.bindTarget(call);
        return emRequest;
    }

    /**
     * 自选股分组（分组的位置排序）
     */
    public EMRequest updateSelfStockGroupsPosition(@NonNull String emUid, @NonNull String token, @NonNull final String groupIds) {
        // Sends a new group order as the single groupIds string. Code 904 is posted with that same
        // string and the isSuccess boolean.
        final EMRequest emRequest = new EMRequest();
        final int requestId = emRequest.requestId;
        Logger3.log("SelfStockApi", "self stock request: updateSelfStockGroupsPosition groupIds:" + groupIds);
        final StockRequestCallback requestCallback = new StockRequestCallback("Myfavor");
        requestCallback.setListener(new ResponseListener<String>() {
            @Override
            public void onRedirect(String tryDomain) {
                requestCallback.onRedirect(tryDomain);
                Logger3.log("SelfStockApi", "self stock:updateSelfStockGroupsPosition tryDomain:" + tryDomain);
                // The order string goes into the retry unchanged, so a redirect resends exactly
                // the order the caller supplied.
                Call<String> call = StockQuoteApi.fetchSgGroup(requestCallback.getUrl(), emUid, token, groupIds, requestCallback);
                emRequest.bindCall(call);
            }

            @Override
            public boolean isAccepted(Response<String> response) {
                final String content = response.body();
                Logger3.log("SelfStockApi", "self stock:updateSelfStockGroupsPosition content:" + content);
                if (StockRequestCallback.isSessionExpired(content)) {
                    return true;
                }
                boolean isSuccess = SelfStockJsonParser.isSuccess(content);
                // groupIds is echoed back alongside the outcome, so subscribers have the order
                // they asked for without keeping their own copy.
                EventBus.getDefault().post(new TaskResult(904, groupIds, isSuccess, requestId));
                return false;
            }

            @Override
            public void onError(Throwable t) {
                int errorCode = -1;
                if (t != null) {
                    errorCode = StockRequestCallback.getErrorCode(t);
                }
                Logger3.log("SelfStockApi", "self stock:updateSelfStockGroupsPosition network errorCode:" + errorCode);
                EventBus.getDefault().post(new TaskResult(-1, 904, requestId));
            }
        });
        Call<String> call = StockQuoteApi.fetchSgGroup(requestCallback.getUrl(), emUid, token, groupIds, requestCallback);
        emRequest.bindTarget(call);
        return emRequest;
    }

    /**
     * 自选股分组（新增股票）
     */
    public EMRequest addSelfStockOnGroupId(String emUid, String token, final String groupId, final String stockCodes, final boolean isBottom) {
        // Adds stockCodes to groupId, passing isBottom through to the endpoint. Success posts code
        // 905 with [groupId, stockCodes] and the boolean from parseGroupQuote.
        final EMRequest emRequest = new EMRequest();
        final int requestId = emRequest.requestId;
        Logger3.log("SelfStockApi", "self stock request: addSelfStockOnGroupId groupId:" + groupId + " stockCode:" + stockCodes + " isAddToBottom:" + isBottom);
        final StockRequestCallback requestCallback = new StockRequestCallback("Myfavor");
        requestCallback.setListener(new ResponseListener<String>() {
            @Override
            public void onRedirect(String tryDomain) {
                requestCallback.onRedirect(tryDomain);
                Logger3.log("SelfStockApi", "self stock:addSelfStockOnGroupId tryDomain:" + tryDomain);
                // isBottom is resent on retry, so a redirect keeps the chosen insert position.
                Call<String> call = StockQuoteApi.fetchAsnRp(requestCallback.getUrl(), emUid, token, groupId, stockCodes, isBottom, requestCallback);
                emRequest.bindCall(call);
            }

            @Override
            public boolean isAccepted(Response<String> response) {
                final String content = response.body();
                Logger3.log("SelfStockApi", "self stock:addSelfStockOnGroupId content:" + content);
                if (StockRequestCallback.isSessionExpired(content)) {
                    return true;
                }
                // parseGroupQuote is given groupId along with the body. addAnonymousSelfStock
                // calls the same parser with the fixed anonymous group id string instead.
                boolean isChanged = SelfStockJsonParser.parseGroupQuote(groupId, content);
                // The array order is groupId, then stockCodes.
                EventBus.getDefault().post(new TaskResult(905, new String[]{groupId, stockCodes}, isChanged, requestId));
                return false;
            }

            @Override
            public void onError(Throwable t) {
                int errorCode = -1;
                if (t != null) {
                    errorCode = StockRequestCallback.getErrorCode(t);
                }
                Logger3.log("SelfStockApi", "self stock:addSelfStockOnGroupId network errorCode:" + errorCode);
                EventBus.getDefault().post(new TaskResult(-1, 905, requestId));
            }
        });
        Call<String> call = StockQuoteApi.fetchAsnRp(requestCallback.getUrl(), emUid, token, groupId, stockCodes, isBottom, requestCallback);
        emRequest.bindTarget(call);
        return emRequest;
    }

    /**
     * 自选股分组（删除股票）
     */
    public EMRequest delSelfStockOnGroupId(String emUid, String token, final String groupId, final String stockCodes, final String optType) {
        // Removes stockCodes from groupId. optType is not sent to the server; it is used only by
        // syncOrder when the reply is read.
        final EMRequest emRequest = new EMRequest();
        final int requestId = emRequest.requestId;
        Logger3.log("SelfStockApi", "self stock request: delSelfStockOnGroupId groupId:" + groupId + " stockCode:" + stockCodes);
        final StockRequestCallback requestCallback = new StockRequestCallback("Myfavor");
        requestCallback.setListener(new ResponseListener<String>() {
            @Override
            public void onRedirect(String tryDomain) {
                requestCallback.onRedirect(tryDomain);
                Logger3.log("SelfStockApi", "self stock:delSelfStockOnGroupId tryDomain:" + tryDomain);
                // The retry sends groupId and stockCodes only. optType stays local, as in the
                // first attempt.
                Call<String> call = StockQuoteApi.fetchDs(requestCallback.getUrl(), emUid, token, groupId, stockCodes, requestCallback);
                emRequest.bindCall(call);
            }

            @Override
            public boolean isAccepted(Response<String> response) {
                final String content = response.body();
                Logger3.log("SelfStockApi", "self stock:delSelfStockOnGroupId content:" + content);
                if (StockRequestCallback.isSessionExpired(content)) {
                    return true;
                }
                // syncOrder uses groupId, optType and the body, and returns an int count. That
                // count is posted under code 906.
                int delCount = SelfStockJsonParser.syncOrder(groupId, optType, content);
                // Posted with [groupId, stockCodes], in that order, plus the int count.
                EventBus.getDefault().post(new TaskResult(906, new String[]{groupId, stockCodes}, delCount, requestId));
                return false;
            }

            @Override
            public void onError(Throwable t) {
                int errorCode = -1;
                if (t != null) {
                    errorCode = StockRequestCallback.getErrorCode(t);
                }
                Logger3.log("SelfStockApi", "self stock:delSelfStockOnGroupId network errorCode:" + errorCode);
                EventBus.getDefault().post(new TaskResult(-1, 906, requestId));
            }
        });
        Call<String> call = StockQuoteApi.fetchDs(requestCallback.getUrl(), emUid, token, groupId, stockCodes, requestCallback);
        emRequest.bindCall(call);
        return emRequest;
    }

    /**
     * 自选股分组（一次删除多只股票）
     */
    public EMRequest delSelfStocksOnGroupId(String emUid, String token, final String groupId, final String delStockCodes, final String optType) {
        // Batch removal from one group through fetchDslot. Reply handling matches
        // delSelfStockOnGroupId, including the local optType passed to syncOrder, but results post
        // under 910.
        final EMRequest emRequest = new EMRequest();
        final int requestId = emRequest.requestId;
        Logger3.log("SelfStockApi", "self stock request: delSelfStocksOnGroupId groupId:" + groupId + " delStockCodes:" + delStockCodes);
        final StockRequestCallback requestCallback = new StockRequestCallback("Myfavor");
        requestCallback.setListener(new ResponseListener<String>() {
            @Override
            public void onRedirect(String tryDomain) {
                requestCallback.onRedirect(tryDomain);
                Logger3.log("SelfStockApi", "self stock:delSelfStocksOnGroupId tryDomain:" + tryDomain);
                // delStockCodes is resent as one string, so a retry covers the whole batch.
                Call<String> call = StockQuoteApi.fetchDslot(requestCallback.getUrl(), emUid, token, groupId, delStockCodes, requestCallback);
                emRequest.bindCall(call);
            }

            @Override
            public boolean isAccepted(Response<String> response) {
                final String content = response.body();
                Logger3.log("SelfStockApi", "self stock:delSelfStocksOnGroupId content:" + content);
                if (StockRequestCallback.isSessionExpired(content)) {
                    return true;
                }
                int delCount = SelfStockJsonParser.syncOrder(groupId, optType, content);
                // The array order is groupId, then delStockCodes, with the count from syncOrder.
                EventBus.getDefault().post(new TaskResult(910, new String[]{groupId, delStockCodes}, delCount, requestId));
                return false;
            }

            @Override
            public void onError(Throwable t) {
                int errorCode = -1;
                if (t != null) {
                    errorCode = StockRequestCallback.getErrorCode(t);
                }
                Logger3.log("SelfStockApi", "self stock:delSelfStocksOnGroupId network errorCode:" + errorCode);
                EventBus.getDefault().post(new TaskResult(-1, 910, requestId));
            }
        });
        Call<String> call = StockQuoteApi.fetchDslot(requestCallback.getUrl(), emUid, token, groupId, delStockCodes, requestCallback);
        emRequest.bindCall(call);
        return emRequest;
    }

    /**
     * 自选股分组（股票的移动）
     */
    public EMRequest updateSelfStocksOnGroupIdExtHold(final String emUid, final String token, final String addGroupId, final String addStockCodes, final String addOptType, final String delGroupId, final String delStockCodes, final String delOptType) {
        // Sends an add set (addGroupId, addStockCodes, addOptType) and a delete set (delGroupId,
        // delStockCodes, delOptType) together in one fetchUslotVrp request.
        final EMRequest emRequest = new EMRequest();
        final int requestId = emRequest.requestId;
        Logger3.log("SelfStockApi", "self stock request: updateSelfStocksOnGroupIdExtHold groupId:" + addGroupId + " stockCodes:" + addOptType + " holdGroupId:" + delGroupId + " holdStockCodes:" + delOptType);
        final StockRequestCallback requestCallback = new StockRequestCallback("Myfavor");
        requestCallback.setListener(new ResponseListener<String>() {
            @Override
            public void onRedirect(String tryDomain) {
                requestCallback.onRedirect(tryDomain);
                Logger3.log("SelfStockApi", "self stock:updateSelfStocksOnGroupIdExtHold tryDomain:" + tryDomain);
                // All six move arguments are resent on retry in the same order as the first
                // attempt.
                Call<String> call = StockQuoteApi.fetchUslotVrp(requestCallback.getUrl(), emUid, token, addGroupId, addStockCodes, addOptType, delGroupId, delStockCodes, delOptType, requestCallback);
                emRequest.bindCall(call);
            }

            @Override
            public boolean isAccepted(Response<String> response) {
                final String content = response.body();
                Logger3.log("SelfStockApi", "self stock:updateSelfStocksOnGroupIdExtHold content:" + content);
                if (StockRequestCallback.isSessionExpired(content)) {
                    return true;
                }
                // Nothing is parsed here; the raw body is posted under 912 and subscribers must
                // parse it. The array groups ids first and codes second: [addGroupId, delGroupId,
                // addStockCodes, delStockCodes].
                EventBus.getDefault().post(new TaskResult(912, new String[]{addGroupId, delGroupId, addStockCodes, delStockCodes}, content, requestId));
                return false;
            }

            @Override
            public void onError(Throwable t) {
                int errorCode = -1;
                if (t != null) {
                    errorCode = StockRequestCallback.getErrorCode(t);
                }
                Logger3.log("SelfStockApi", "self stock:updateSelfStocksOnGroupIdExtHold network errorCode:" + errorCode);
                EventBus.getDefault().post(new TaskResult(-1, 912, requestId));
            }
        });
        Call<String> call = StockQuoteApi.fetchUslotVrp(requestCallback.getUrl(), emUid, token, addGroupId, addStockCodes, addOptType, delGroupId, delStockCodes, delOptType, requestCallback);
        emRequest.bindCall(call);
        return emRequest;
    }

    /**
     * 隐藏自选股————设置、取消隐藏自选股
     */
    public EMRequest setSelfStockHold(String emUid, String token, final String holdGroupId, final String stockCode, final boolean isToHold) {
        // Sets or clears hiding of stockCode in holdGroupId according to isToHold. Success posts
        // 915 with [holdGroupId, stockCode] and the boolean from parseHiddenGroupUpdate.
        final EMRequest emRequest = new EMRequest();
        final int requestId = emRequest.requestId;
        Logger3.log("SelfStockApi", "self stock request: setSelfStockHold holdGroupId:" + holdGroupId + " stockCode:" + stockCode + " isHold:" + isToHold);
        final StockRequestCallback requestCallback = new StockRequestCallback("Myfavor");
        requestCallback.setListener(new ResponseListener<String>() {
            @Override
            public void onRedirect(String tryDomain) {
                requestCallback.onRedirect(tryDomain);
                // Log lines in this method use the name setSelfStockToHold, so search for that
                // name when tracing it.
                Logger3.log("SelfStockApi", "self stock:setSelfStockToHold tryDomain:" + tryDomain);
                Call<String> call = StockQuoteApi.fetchHas2(requestCallback.getUrl(), emUid, token, holdGroupId, stockCode, isToHold, requestCallback);
                emRequest.bindCall(call);
            }

            @Override
            public boolean isAccepted(Response<String> response) {
                final String content = response.body();
                Logger3.log("SelfStockApi", "self stock:setSelfStockToHold content:" + content);
                if (StockRequestCallback.isSessionExpired(content)) {
                    return true;
                }
                // parseHiddenGroupUpdate reads the body alone. It is not given holdGroupId or
                // stockCode.
                boolean isChanged = SelfStockJsonParser.parseHiddenGroupUpdate(content);
                EventBus.getDefault().post(new TaskResult(915, new String[]{holdGroupId, stockCode}, isChanged, requestId));
                return false;
            }

            @Override
            public void onError(Throwable t) {
                int errorCode = -1;
                if (t != null) {
                    errorCode = StockRequestCallback.getErrorCode(t);
                }
                Logger3.log("SelfStockApi", "self stock:setSelfStockToHold network errorCode:" + errorCode);
                EventBus.getDefault().post(new TaskResult(-1, 915, requestId));
            }
        });
        Call<String> call = StockQuoteApi.fetchHas2(requestCallback.getUrl(), emUid, token, holdGroupId, stockCode, isToHold, requestCallback);
        emRequest.bindCall(call);
        return emRequest;
    }

    /**
     * 自选股分组和股票列表
     */
    public EMRequest getSelfStocksOnGroupIds(@NonNull String emUid, @NonNull String token, @NonNull final String groupIds) {
        // Fetches the stocks of the groups in groupIds, always parses them on a new thread and
        // syncs them into SelfStockManager, then posts 926 with groupIds and a success flag.
        final EMRequest emRequest = new EMRequest();
        final int requestId = emRequest.requestId;
        Logger3.log("SelfStockApi", "self stock request: getSelfStocksOnGroupIds groupIds:" + groupIds);
        final StockRequestCallback requestCallback = new StockRequestCallback("Myfavor");
        requestCallback.setListener(new ResponseListener<String>() {
            @Override
            public void onRedirect(String tryDomain) {
                requestCallback.onRedirect(tryDomain);
                Logger3.log("SelfStockApi", "self stock:getSelfStocksOnGroupIds tryDomain:" + tryDomain);
                Call<String> call = StockQuoteApi.fetchGslot(requestCallback.getUrl(), emUid, token, groupIds, requestCallback);
                emRequest.bindCall(call);
            }

            @Override
            public boolean isAccepted(Response<String> response) {
                final String content = response.body();
                Logger3.log("SelfStockApi", "self stock:getSelfStocksOnGroupIds content:" + content);
                if (StockRequestCallback.isSessionExpired(content)) {
                    return true;
                }
                // There is no thread switch here, unlike getSelfStocksOnGroupIdsForLogin. Parsing
                // and the SelfStockManager update always run off the response thread, and false is
                // returned before they finish.
                EMThreadFactory.newThread().start(new Runnable() {
                    @Override
                    public void run() {
                        // Passes null for the version and hold-group arguments that
                        // getSelfStocksOnGroupIdsForLogin fills in.
                        Object[] objs = SelfStockJsonParser.parseGroupStocks(content, null, null);
                        boolean result = true;
                        // Anything other than a two-element array counts as failure. In that case
                        // SelfStockManager is not touched and 926 is posted with false.
                        if (objs == null || objs.length != 2) {
                            result = false;
                        } else {
                            // Slot 0 is read as a map from String keys to lists of SelfStockPo,
                            // and slot 1 as a list of stock codes. The parser must keep this
                            // order.
                            Map<String, ArrayList<SelfStockPo>> exRightMap = (Map<String, ArrayList<SelfStockPo>>) objs[0];
                            List<String> emptyStockCodes = (List<String>) objs[1];
                            // 更新自选股信息
                            SelfStockManager.getInstance().synDataOnGroups(exRightMap, emptyStockCodes);
                        }
                        // Posted on both branches, after the SelfStockManager update when there
                        // was one, so subscribers see the manager's state already updated.
                        EventBus.getDefault().post(new TaskResult(926, groupIds, result, requestId));
                    }
                });
                return false;
            }

            @Override
            public void onError(Throwable t) {
                int errorCode = -1;
                if (t != null) {
                    errorCode = StockRequestCallback.getErrorCode(t);
                }
                Logger3.log("SelfStockApi", "self stock:getSelfStocksOnGroupIds network errorCode:" + errorCode);
                EventBus.getDefault().post(new TaskResult(-1, 926, requestId));
            }
        });
        Call<String> call = StockQuoteApi.fetchGslot(requestCallback.getUrl(), emUid, token, groupIds, requestCallback);
        emRequest.bindCall(call);
        return emRequest;
    }

    /**
     * 登录时获取分组的自选股列表
     */
    public EMRequest getSelfStocksOnGroupIdsForLogin(@NonNull String emUid, @NonNull String token, @NonNull final String groupIds, final String groupVersion, final String holdGroupId, final boolean useSameThread) {
        // Uses the same endpoint as getSelfStocksOnGroupIds, but passes groupVersion and
        // holdGroupId to the parser. It posts the raw parse result under 917 instead of updating
        // SelfStockManager.
        final EMRequest emRequest = new EMRequest();
        final int requestId = emRequest.requestId;
        Logger3.log("SelfStockApi", "self stock request: getSelfStocksOnGroupIdsForLogin groupIds:" + groupIds);
        final StockRequestCallback requestCallback = new StockRequestCallback("Myfavor");
        requestCallback.setListener(new ResponseListener<String>() {
            @Override
            public void onRedirect(String tryDomain) {
                requestCallback.onRedirect(tryDomain);
                Logger3.log("SelfStockApi", "self stock:getSelfStocksOnGroupIdsForLogin tryDomain:" + tryDomain);
                // The retry goes through fetchGslot with only groupIds. groupVersion and
                // holdGroupId are used only in parsing.
                Call<String> call = StockQuoteApi.fetchGslot(requestCallback.getUrl(), emUid, token, groupIds, requestCallback);
                emRequest.bindCall(call);
            }

            @Override
            public boolean isAccepted(Response<String> response) {
                final String content = response.body();
                Logger3.log("SelfStockApi", "self stock:getSelfStocksOnGroupIdsForLogin content:" + content);
                if (StockRequestCallback.isSessionExpired(content)) {
                    return true;
                }
                // When useSameThread is true, the parse runs on a new EMThreadFactory thread. When
                // false, it runs on the thread that delivered the response. Both branches post the
                // same TaskResult.
                if (useSameThread) {
                    EMThreadFactory.newThread().start(new Runnable() {
                        @Override
                        public void run() {
                            Object[] objs = SelfStockJsonParser.parseGroupStocks(content, groupVersion, holdGroupId);
                            // The Object[] is posted without the null and length check that
                            // getSelfStocksOnGroupIds applies. The array [groupIds, holdGroupId]
                            // identifies the request.
                            EventBus.getDefault().post(new TaskResult(917, new String[]{groupIds, holdGroupId}, objs, requestId));
                        }
                    });
                } else {
                    Object[] objs = SelfStockJsonParser.parseGroupStocks(content, groupVersion, holdGroupId);
                    EventBus.getDefault().post(new TaskResult(917, new String[]{groupIds, holdGroupId}, objs, requestId));
                }
                return false;
            }

            @Override
            public void onError(Throwable t) {
                int errorCode = -1;
                if (t != null) {
                    errorCode = StockRequestCallback.getErrorCode(t);
                }
                Logger3.log("SelfStockApi", "self stock:getSelfStocksOnGroupIdsForLogin network errorCode:" + errorCode);
                EventBus.getDefault().post(new TaskResult(-1, 917, requestId));
            }
        });
        Call<String> call = StockQuoteApi.fetchGslot(requestCallback.getUrl(), emUid, token, groupIds, requestCallback);
        emRequest.bindCall(call);
        return emRequest;
    }

    /**
     * 批量新增股票到多个分组
     */
    public EMRequest addSelfStocksOnGroupIds(@NonNull String emUid, @NonNull String token, @NonNull final String groupIds, @NonNull final String addStockCodes, final boolean isAddToTop) {
        // Adds addStockCodes to the groups listed in groupIds in one request, passing isAddToTop
        // through. Success posts 918 with [groupIds, addStockCodes] and the boolean from
        // parseGroupsWithPrices.
        final EMRequest emRequest = new EMRequest();
        final int requestId = emRequest.requestId;
        Logger3.log("SelfStockApi", "self stock request: addSelfStocksOnGroupIds groupIds:" + groupIds + " stockCodes:" + addStockCodes + " isAddToBottom:" + isAddToTop);
        final StockRequestCallback requestCallback = new StockRequestCallback("Myfavor");
        requestCallback.setListener(new ResponseListener<String>() {
            @Override
            public void onRedirect(String tryDomain) {
                requestCallback.onRedirect(tryDomain);
                Logger3.log("SelfStockApi", "self stock:addSelfStocksOnGroupIds tryDomain:" + tryDomain);
                // The retry resends groupIds, addStockCodes and isAddToTop exactly as given.
                Call<String> call = StockQuoteApi.fetchAslotMg(requestCallback.getUrl(), emUid, token, groupIds, addStockCodes, isAddToTop, requestCallback);
                emRequest.bindCall(call);
            }

            @Override
            public boolean isAccepted(Response<String> response) {
                final String content = response.body();
                Logger3.log("SelfStockApi", "self stock:addSelfStocksOnGroupIds content:" + content);
                if (StockRequestCallback.isSessionExpired(content)) {
                    return true;
                }
                // Parsed on the response thread. The boolean is posted unchanged.
                boolean isChanged = SelfStockJsonParser.parseGroupsWithPrices(content, false);
                EventBus.getDefault().post(new TaskResult(918, new String[]{groupIds, addStockCodes}, isChanged, requestId));
                return false;
            }

            @Override
            public void onError(Throwable t) {
                int errorCode = -1;
                if (t != null) {
                    errorCode = StockRequestCallback.getErrorCode(t);
                }
                Logger3.log("SelfStockApi", "self stock:addSelfStocksOnGroupIds network errorCode:" + errorCode);
                EventBus.getDefault().post(new TaskResult(-1, 918, requestId));
            }
        });
        Call<String> call = StockQuoteApi.fetchAslotMg(requestCallback.getUrl(), emUid, token, groupIds, addStockCodes, isAddToTop, requestCallback);
        emRequest.bindCall(call);
        return emRequest;
    }

    /**
     * 批量删除多个分组的股票
     */
    public EMRequest delSelfStocksOnGroupIds(@NonNull String emUid, @NonNull String token, @NonNull final String groupIds, @NonNull final String delStockCodes) {
        // Multi-group removal, the counterpart of addSelfStocksOnGroupIds. The reply goes through
        // applyMultiGroupRet and its boolean is posted under 919 with [groupIds, delStockCodes].
        final EMRequest emRequest = new EMRequest();
        final int requestId = emRequest.requestId;
        Logger3.log("SelfStockApi", "self stock request: delSelfStocksOnGroupIds groupIds:" + groupIds + " stockCodes:" + delStockCodes);
        final StockRequestCallback requestCallback = new StockRequestCallback("Myfavor");
        requestCallback.setListener(new ResponseListener<String>() {
            @Override
            public void onRedirect(String tryDomain) {
                requestCallback.onRedirect(tryDomain);
                Logger3.log("SelfStockApi", "self stock:delSelfStocksOnGroupIds tryDomain:" + tryDomain);
                // Retry uses fetchDslotMg with the same groupIds and delStockCodes strings.
                Call<String> call = StockQuoteApi.fetchDslotMg(requestCallback.getUrl(), emUid, token, groupIds, delStockCodes, requestCallback);
                emRequest.bindCall(call);
            }

            @Override
            public boolean isAccepted(Response<String> response) {
                final String content = response.body();
                Logger3.log("SelfStockApi", "self stock:delSelfStocksOnGroupIds content:" + content);
                if (StockRequestCallback.isSessionExpired(content)) {
                    return true;
                }
                // applyMultiGroupRet reads only the body. Which groups changed must come from the
                // reply itself, since groupIds is not passed to it.
                boolean isChanged = SelfStockJsonParser.applyMultiGroupRet(content);
                EventBus.getDefault().post(new TaskResult(919, new String[]{groupIds, delStockCodes}, isChanged, requestId));
                return false;
            }

            @Override
            public void onError(Throwable t) {
                int errorCode = -1;
                if (t != null) {
                    errorCode = StockRequestCallback.getErrorCode(t);
                }
                Logger3.log("SelfStockApi", "self stock:delSelfStocksOnGroupIds network errorCode:" + errorCode);
                EventBus.getDefault().post(new TaskResult(-1, 919, requestId));
            }
        });
        Call<String> call = StockQuoteApi.fetchDslotMg(requestCallback.getUrl(), emUid, token, groupIds, delStockCodes, requestCallback);
        emRequest.bindCall(call);
        return emRequest;
    }

    /**
     * 获取分组股票的操作信息
     */
    public EMRequest getStockOperateInfoOnGroupId(@NonNull String emUid, @NonNull String token, @NonNull final String groupIds, final boolean isSync, final boolean isSingle) {
        // Fetches per-stock operation data for groupIds and takes one of three reply paths chosen
        // by isSync and isSingle. isSingle matters only when isSync is false.
        final EMRequest emRequest = new EMRequest();
        final int requestId = emRequest.requestId;
        // The code is chosen once, 938 when isSync and 937 otherwise, and reused by both the
        // success and error posts. For example, isSync false gives 937 on every outcome.
        final int resultType = isSync ? 938 : 937;
        Logger3.log("SelfStockApi", "self stock request: getStockOperateInfoOnGroupId groupIds:" + groupIds);
        final StockRequestCallback requestCallback = new StockRequestCallback("Myfavor");
        requestCallback.setListener(new ResponseListener<String>() {
            @Override
            public void onRedirect(String tryDomain) {
                requestCallback.onRedirect(tryDomain);
                Logger3.log("SelfStockApi", "self stock:getStockOperateInfoOnGroupId tryDomain:" + tryDomain);
                // The retry sends only groupIds. isSync and isSingle affect reply handling only.
                Call<String> call = StockQuoteApi.fetchGsexrpd(requestCallback.getUrl(), emUid, token, groupIds, requestCallback);
                emRequest.bindCall(call);
            }

            @Override
            public boolean isAccepted(Response<String> response) {
                final String content = response.body();
                Logger3.log("SelfStockApi", "self stock:getStockOperateInfoOnGroupId content:" + content);
                if (StockRequestCallback.isSessionExpired(content)) {
                    return true;
                }
                // isSync true parses on the response thread and posts the map with null as the
                // second argument. SelfStockManager is not updated on this path.
                if (isSync) {
                    Map<String, JSONArray> resultMap = SelfStockJsonParser.parseExRightInfoMap(content);
                    EventBus.getDefault().post(new TaskResult(resultType, null, resultMap, requestId));
                } else {
                    // isSync false moves the work to a new thread, so false is returned before
                    // anything is posted.
                    EMThreadFactory.newThread().start(new Runnable() {
                        @Override
                        public void run() {
                            Map<String, JSONArray> exRightMap = SelfStockJsonParser.parseExRightInfoMap(content);
                            // isSingle posts the parsed map as it came back, with no null check,
                            // and returns early without touching SelfStockManager.
                            if (isSingle) {
                                EventBus.getDefault().post(new TaskResult(resultType, null, exRightMap, requestId));
                                return;
                            }
                            // 更新自选股信息
                            boolean result;
                            // A null map skips the sync and reports false. Otherwise the result is
                            // whatever synStockAttachData returns.
                            if (exRightMap == null) {
                                result = false;
                            } else {
                                result = SelfStockManager.getInstance().synStockAttachData(exRightMap);
                            }
                            // Only this path fills the second argument with groupIds; the other
                            // two success paths pass null there.
                            EventBus.getDefault().post(new TaskResult(resultType, groupIds, result, requestId));
                        }
                    });
                }
                return false;
            }

            @Override
            public void onError(Throwable t) {
                int errorCode = -1;
                if (t != null) {
                    errorCode = StockRequestCallback.getErrorCode(t);
                }
                Logger3.log("SelfStockApi", "self stock:getStockOperateInfoOnGroupId network errorCode:" + errorCode);
                // Uses the same resultType on error, so a subscriber for 937 or 938 also receives
                // failures for its own mode.
                EventBus.getDefault().post(new TaskResult(-1, resultType, requestId));
            }
        });
        Call<String> call = StockQuoteApi.fetchGsexrpd(requestCallback.getUrl(), emUid, token, groupIds, requestCallback);
        emRequest.bindCall(call);
        return emRequest;
    }

    /**
     * 带版本号和holdGroupId的自选股分组同步
     */
    public EMRequest getSelfStocksOnGroupIdByVersion(final String emUid, final String token, final String groupId, final String groupVersion, final String holdGroupId, final String holdGroupVersion) {
        // Sends groupId, groupVersion, holdGroupId and holdGroupVersion to fetchByGid. This is the
        // only method here that builds its StockRequestCallback with Highfreqency rather than
        // Myfavor.
        final EMRequest emRequest = new EMRequest();
        final int requestId = emRequest.requestId;
        Logger3.log("SelfStockApi", "self stock request: getSelfStocksOnGroupIdByVersion groupId:" + groupId + "groupVersion:" + groupVersion + " holdGroupId:" + holdGroupId + " holdGroupVersion:" + holdGroupVersion);
        // The string passed here differs from the one the other callback-based methods use.
        final StockRequestCallback requestCallback = new StockRequestCallback("Highfreqency");
        requestCallback.setListener(new ResponseListener<String>() {
            @Override
            public void onRedirect(String tryDomain) {
                requestCallback.onRedirect(tryDomain);
                Logger3.log("SelfStockApi", "self stock:getSelfStocksOnGroupIdByVersion tryDomain:" + tryDomain);
                // The retry carries all four ids and versions unchanged.
                Call<String> call = StockQuoteApi.fetchByGid(requestCallback.getUrl(), emUid, token, groupId, groupVersion, holdGroupId, holdGroupVersion, requestCallback);
                emRequest.bindCall(call);
            }

            @Override
            public boolean isAccepted(Response<String> response) {
                final String content = response.body();
                Logger3.log("SelfStockApi", "self stock:getSelfStocksOnGroupIdByVersion content:" + content);
                if (StockRequestCallback.isSessionExpired(content)) {
                    return true;
                }
                // parseGroupInfoUpdate gets the same four values that were sent. Its Object[] is
                // posted under 920 on the response thread, with the values in the order [groupId,
                // groupVersion, holdGroupId, holdGroupVersion].
                Object[] objs = SelfStockJsonParser.parseGroupInfoUpdate(content, groupId, groupVersion, holdGroupId, holdGroupVersion);
                EventBus.getDefault().post(new TaskResult(920, new String[]{groupId, groupVersion, holdGroupId, holdGroupVersion}, objs, requestId));
                return false;
            }

            @Override
            public void onError(Throwable t) {
                int errorCode = -1;
                if (t != null) {
                    errorCode = StockRequestCallback.getErrorCode(t);
                }
                Logger3.log("SelfStockApi", "self stock:getSelfStocksOnGroupIdByVersion network errorCode:" + errorCode);
                EventBus.getDefault().post(new TaskResult(-1, 920, requestId));
            }
        });
        Call<String> call = StockQuoteApi.fetchByGid(requestCallback.getUrl(), emUid, token, groupId, groupVersion, holdGroupId, holdGroupVersion, requestCallback);
        emRequest.bindCall(call);
        return emRequest;
    }

    /***
     * 查看他人的自选股(cid)
     * cId 查看他人自选股的id
     */
    public EMRequest getOtherSelfStocksOnDefaultGroup(final String cId) {
        // Loads another user's default-group stocks using cId alone. No emUid or token is sent,
        // and the parsed list is posted under 922 with cId.
        final EMRequest emRequest = new EMRequest();
        final int requestId = emRequest.requestId;
        Logger3.log("SelfStockApi", "self stock request: getOtherSelfStocksOnDefaultGroup cid:" + cId);
        final StockRequestCallback requestCallback = new StockRequestCallback("Myfavor");
        requestCallback.setListener(new ResponseListener<String>() {
            @Override
            public void onRedirect(String tryDomain) {
                requestCallback.onRedirect(tryDomain);
                Logger3.log("SelfStockApi", "self stock:getOtherSelfStocksOnDefaultGroup tryDomain:" + tryDomain);
                // The retry also sends only cId.
                Call<String> call = StockQuoteApi.fetchCidState(requestCallback.getUrl(), cId, requestCallback);
                emRequest.bindCall(call);
            }

            @Override
            public boolean isAccepted(Response<String> response) {
                final String content = response.body();
                Logger3.log("SelfStockApi", "self stock:getOtherSelfStocksOnDefaultGroup content:" + content);
                if (StockRequestCallback.isSessionExpired(content)) {
                    return true;
                }
                // parseAnonymousStocks receives cId with the body, and the resulting list is
                // posted without a check.
                List<SelfStockPo> stocks = SelfStockJsonParser.parseAnonymousStocks(cId, content);
                EventBus.getDefault().post(new TaskResult(922, cId, stocks, requestId));
                return false;
            }

            @Override
            public void onError(Throwable t) {
                int errorCode = -1;
                if (t != null) {
                    errorCode = StockRequestCallback.getErrorCode(t);
                }
                Logger3.log("SelfStockApi", "self stock:getOtherSelfStocksOnDefaultGroup network errorCode:" + errorCode);
                EventBus.getDefault().post(new TaskResult(-1, 922, requestId));
            }
        });
        Call<String> call = StockQuoteApi.fetchCidState(requestCallback.getUrl(), cId, requestCallback);
        emRequest.bindCall(call);
        return emRequest;
    }

    /***
     * 获取默认分组自选股数量
     * **/
    public EMRequest getDefaultGroupStockCount(final String emUid) {
        final EMRequest emRequest = new EMRequest();
        final int requestId = emRequest.requestId;
        // emUid is encoded once with CodecHolder.Codec. The encoded value is sent on both the
        // first attempt and the redirect, while the log and the posted result use the plain emUid.
        final String encryptUid = CodecHolder.Codec.encode(emUid);
        Logger3.log("SelfStockApi", "self stock request: getDefaultGroupStockCount uid:" + emUid);
        final StockRequestCallback requestCallback = new StockRequestCallback("Myfavor");
        requestCallback.setListener(new ResponseListener<String>() {
            @Override
            public void onRedirect(String tryDomain) {
                requestCallback.onRedirect(tryDomain);
                Logger3.log("SelfStockApi", "self stock:getDefaultGroupStockCount tryDomain:" + tryDomain);
                // The retry reuses the already encoded value instead of encoding again.
                Call<String> call = StockQuoteApi.fetchGszCount(requestCallback.getUrl(), encryptUid, requestCallback);
                emRequest.bindCall(call);
            }

            @Override
            public boolean isAccepted(Response<String> response) {
                final String content = response.body();
                Logger3.log("SelfStockApi", "self stock:getDefaultGroupStockCount content:" + content);
                if (StockRequestCallback.isSessionExpired(content)) {
                    return true;
                }
                // The int from parseDefStockCount is posted under 928 with the plain emUid.
                int count = SelfStockJsonParser.parseDefStockCount(content);
                EventBus.getDefault().post(new TaskResult(928, emUid, count, requestId));
                return false;
            }

            @Override
            public void onError(Throwable t) {
                int errorCode = -1;
                if (t != null) {
                    errorCode = StockRequestCallback.getErrorCode(t);
                }
                Logger3.log("SelfStockApi", "self stock:getDefaultGroupStockCount network errorCode:" + errorCode);
                EventBus.getDefault().post(new TaskResult(-1, 928, requestId));
            }
        });
        Call<String> call = StockQuoteApi.fetchGszCount(requestCallback.getUrl(), encryptUid, requestCallback);
        emRequest.bindCall(call);
        return emRequest;
    }

    /**
     * 自选股分组（获取默认分组（匿名分组）下全部股票）
     */
    public EMRequest getAnonymousSelfStocks() {
        // Reads every stock in the default group. No uid or token is passed; syncAnonymousOrder
        // turns the body into a String that is posted under 929.
        final EMRequest emRequest = new EMRequest();
        final int requestId = emRequest.requestId;
        Logger3.log("SelfStockApi", "self stock request: getAnonymousSelfStocks ");
        final StockRequestCallback requestCallback = new StockRequestCallback("Myfavor");
        requestCallback.setListener(new ResponseListener<String>() {
            @Override
            public void onRedirect(String tryDomain) {
                requestCallback.onRedirect(tryDomain);
                Logger3.log("SelfStockApi", "self stock:getAnonymousSelfStocks tryDomain:" + tryDomain);
                // The retry passes only the URL and the callback, the same as the first attempt.
                Call<String> call = StockQuoteApi.fetchGsz(requestCallback.getUrl(), requestCallback);
                emRequest.bindCall(call);
            }

            @Override
            public boolean isAccepted(Response<String> response) {
                final String content = response.body();
                Logger3.log("SelfStockApi", "self stock:getAnonymousSelfStocks content:" + content);
                if (StockRequestCallback.isSessionExpired(content)) {
                    return true;
                }
                // Parsed on the response thread, and the String result is posted with null as the
                // second argument.
                String orderStockStr = SelfStockJsonParser.syncAnonymousOrder(content);
                EventBus.getDefault().post(new TaskResult(929, null, orderStockStr, requestId));
                return false;
            }

            @Override
            public void onError(Throwable t) {
                int errorCode = -1;
                if (t != null) {
                    errorCode = StockRequestCallback.getErrorCode(t);
                }
                Logger3.log("SelfStockApi", "self stock:getAnonymousSelfStocks network errorCode:" + errorCode);
                EventBus.getDefault().post(new TaskResult(-1, 929, requestId));
            }
        });
        Call<String> call = StockQuoteApi.fetchGsz(requestCallback.getUrl(), requestCallback);
        emRequest.bindCall(call);
        return emRequest;
    }

    /**
     * 批量更新所有匿名自选股
     */
    public EMRequest updateAnonymousSelfStocks(@NonNull String stockCodes) {
        // Sends stockCodes as one batch update of the anonymous list. parseStockPrices produces
        // the boolean posted under 930 with stockCodes.
        final EMRequest emRequest = new EMRequest();
        final int requestId = emRequest.requestId;
        Logger3.log("SelfStockApi", "self stock request: updateAnonymousSelfStocks stockCodes" + stockCodes);
        final StockRequestCallback requestCallback = new StockRequestCallback("Myfavor");
        requestCallback.setListener(new ResponseListener<String>() {
            @Override
            public void onRedirect(String tryDomain) {
                requestCallback.onRedirect(tryDomain);
                Logger3.log("SelfStockApi", "self stock:updateAnonymousSelfStocks tryDomain:" + tryDomain);
                // The retry sends the whole stockCodes string again.
                Call<String> call = StockQuoteApi.fetchUszlotRp(requestCallback.getUrl(), stockCodes, requestCallback);
                emRequest.bindCall(call);
            }

            @Override
            public boolean isAccepted(Response<String> response) {
                final String content = response.body();
                Logger3.log("SelfStockApi", "self stock:updateAnonymousSelfStocks content:" + content);
                if (StockRequestCallback.isSessionExpired(content)) {
                    return true;
                }
                // parseStockPrices reads only the body and is not given stockCodes.
                boolean isChanged = SelfStockJsonParser.parseStockPrices(content);
                EventBus.getDefault().post(new TaskResult(930, stockCodes, isChanged, requestId));
                return false;
            }

            @Override
            public void onError(Throwable t) {
                int errorCode = -1;
                if (t != null) {
                    errorCode = StockRequestCallback.getErrorCode(t);
                }
                Logger3.log("SelfStockApi", "self stock:updateAnonymousSelfStocks network errorCode:" + errorCode);
                EventBus.getDefault().post(new TaskResult(-1, 930, requestId));
            }
        });
        Call<String> call = StockQuoteApi.fetchUszlotRp(requestCallback.getUrl(), stockCodes, requestCallback);
        emRequest.bindCall(call);
        return emRequest;
    }

    /**
     * 自选股分组（向默认分组新增自选股）
     */
    public EMRequest addAnonymousSelfStock(@NonNull String stockCode, final boolean isAddToTop) {
        // Adds one stockCode to the default group, passing isAddToTop through. The result is
        // posted under 931 with stockCode.
        final EMRequest emRequest = new EMRequest();
        final int requestId = emRequest.requestId;
        Logger3.log("SelfStockApi", "self stock request: addAnonymousSelfStock stockCode：" + stockCode + " isAddToBottom:" + isAddToTop);
        final StockRequestCallback requestCallback = new StockRequestCallback("Myfavor");
        requestCallback.setListener(new ResponseListener<String>() {
            @Override
            public void onRedirect(String tryDomain) {
                requestCallback.onRedirect(tryDomain);
                Logger3.log("SelfStockApi", "self stock:addAnonymousSelfStock tryDomain:" + tryDomain);
                // The retry keeps the same stockCode and isAddToTop.
                Call<String> call = StockQuoteApi.fetchAszRp(requestCallback.getUrl(), stockCode, isAddToTop, requestCallback);
                emRequest.bindCall(call);
            }

            @Override
            public boolean isAccepted(Response<String> response) {
                final String content = response.body();
                Logger3.log("SelfStockApi", "self stock:addAnonymousSelfStock content:" + content);
                if (StockRequestCallback.isSessionExpired(content)) {
                    return true;
                }
                // parseGroupQuote is given the fixed anonymous group id string used elsewhere in
                // this class. It is the same parser addSelfStockOnGroupId calls with a
                // caller-supplied groupId.
                boolean isChanged = SelfStockJsonParser.parseGroupQuote("eastmoneyAnonymousGroupId", content);
                EventBus.getDefault().post(new TaskResult(931, stockCode, isChanged, requestId));
                return false;
            }

            @Override
            public void onError(Throwable t) {
                int errorCode = -1;
                if (t != null) {
                    errorCode = StockRequestCallback.getErrorCode(t);
                }
                Logger3.log("SelfStockApi", "self stock:addAnonymousSelfStock network errorCode:" + errorCode);
                EventBus.getDefault().post(new TaskResult(-1, 931, requestId));
            }
        });
        Call<String> call = StockQuoteApi.fetchAszRp(requestCallback.getUrl(), stockCode, isAddToTop, requestCallback);
        emRequest.bindCall(call);
        return emRequest;
    }

    /**
     * 自选股分组（删除默认分组自选股）
     */
    public EMRequest delAnonymousSelfStock(@NonNull String stockCode) {
        // Removes one stockCode from the default group. As in delSelfStockGroup, the reply is
        // reduced to isSuccess and posted under 933 with stockCode.
        final EMRequest emRequest = new EMRequest();
        final int requestId = emRequest.requestId;
        Logger3.log("SelfStockApi", "self stock request: delAnonymousSelfStock stockCode" + stockCode);
        final StockRequestCallback requestCallback = new StockRequestCallback("Myfavor");
        requestCallback.setListener(new ResponseListener<String>() {
            @Override
            public void onRedirect(String tryDomain) {
                requestCallback.onRedirect(tryDomain);
                Logger3.log("SelfStockApi", "self stock:delAnonymousSelfStock tryDomain:" + tryDomain);
                // The retry sends the same single stockCode through fetchDsz.
                Call<String> call = StockQuoteApi.fetchDsz(requestCallback.getUrl(), stockCode, requestCallback);
                emRequest.bindCall(call);
            }

            @Override
            public boolean isAccepted(Response<String> response) {
                final String content = response.body();
                Logger3.log("SelfStockApi", "self stock:delAnonymousSelfStock content:" + content);
                if (StockRequestCallback.isSessionExpired(content)) {
                    return true;
                }
                // The boolean comes only from SelfStockJsonParser.isSuccess; no local list is
                // reparsed here.
                boolean isChanged = SelfStockJsonParser.isSuccess(content);
                EventBus.getDefault().post(new TaskResult(933, stockCode, isChanged, requestId));
                return false;
            }

            @Override
            public void onError(Throwable t) {
                int errorCode = -1;
                if (t != null) {
                    errorCode = StockRequestCallback.getErrorCode(t);
                }
                Logger3.log("SelfStockApi", "self stock:delAnonymousSelfStock network errorCode:" + errorCode);

                EventBus.getDefault().post(new TaskResult(-1, 933, requestId));
            }
        });
        Call<String> call = StockQuoteApi.fetchDsz(requestCallback.getUrl(), stockCode, requestCallback);
        emRequest.bindCall(call);
        return emRequest;
    }

    /**
     * 自选股分组（批量删除默认分组自选股）
     */
    public EMRequest delAnonymousSelfStocks(@NonNull String stockCodes) {
        // Batch form of delAnonymousSelfStock through fetchDszLot. It posts under 934 with the
        // whole stockCodes string.
        final EMRequest emRequest = new EMRequest();
        final int requestId = emRequest.requestId;
        Logger3.log("SelfStockApi", "self stock request: delAnonymousSelfStocks stockCodes:" + stockCodes);
        final StockRequestCallback requestCallback = new StockRequestCallback("Myfavor");
        requestCallback.setListener(new ResponseListener<String>() {
            @Override
            public void onRedirect(String tryDomain) {
                requestCallback.onRedirect(tryDomain);
                Logger3.log("SelfStockApi", "self stock:delAnonymousSelfStocks tryDomain:" + tryDomain);
                // The retry resends the full stockCodes string, so the batch is not split on
                // redirect.
                Call<String> call = StockQuoteApi.fetchDszLot(requestCallback.getUrl(), stockCodes, requestCallback);
                emRequest.bindCall(call);
            }

            @Override
            public boolean isAccepted(Response<String> response) {
                final String content = response.body();
                Logger3.log("SelfStockApi", "self stock:delAnonymousSelfStocks content:" + content);
                if (StockRequestCallback.isSessionExpired(content)) {
                    return true;
                }
                // The same isSuccess check as the single delete. One boolean covers the whole
                // batch.
                boolean isChanged = SelfStockJsonParser.isSuccess(content);
                EventBus.getDefault().post(new TaskResult(934, stockCodes, isChanged, requestId));
                return false;
            }

            @Override
            public void onError(Throwable t) {
                int errorCode = -1;
                if (t != null) {
                    errorCode = StockRequestCallback.getErrorCode(t);
                }
                Logger3.log("SelfStockApi", "self stock:delAnonymousSelfStocks network errorCode:" + errorCode);
                EventBus.getDefault().post(new TaskResult(-1, 934, requestId));
            }
        });
        Call<String> call = StockQuoteApi.fetchDszLot(requestCallback.getUrl(), stockCodes, requestCallback);
        emRequest.bindCall(call);
        return emRequest;
    }

    /*** 获取匿名自选股的操作信息 ***/
    public EMRequest getAnonymousStockOperateInfo() {
        // Anonymous counterpart of the threaded sync path in getStockOperateInfoOnGroupId. The
        // body is parsed into a JSONArray on a new thread and applied to the anonymous group
        // through synGroupStockAttachData.
        final EMRequest emRequest = new EMRequest();
        final int requestId = emRequest.requestId;
        Logger3.log("SelfStockApi", "self stock request: getAnonymousStockOperateInfo");
        final StockRequestCallback requestCallback = new StockRequestCallback("Myfavor");
        requestCallback.setListener(new ResponseListener<String>() {
            @Override
            public void onRedirect(String tryDomain) {
                requestCallback.onRedirect(tryDomain);
                Logger3.log("SelfStockApi", "self stock:getAnonymousStockOperateInfo tryDomain:" + tryDomain);
                // Like the first attempt, the retry passes no credentials.
                Call<String> call = StockQuoteApi.fetchGszExrpd(requestCallback.getUrl(), requestCallback);
                emRequest.bindCall(call);
            }

            @Override
            public boolean isAccepted(Response<String> response) {
                final String content = response.body();
                Logger3.log("SelfStockApi", "self stock:getAnonymousStockOperateInfo content:" + content);
                if (StockRequestCallback.isSessionExpired(content)) {
                    return true;
                }
                // Always threaded, so false is returned before the parse and the sync run.
                EMThreadFactory.newThread().start(new Runnable() {
                    @Override
                    public void run() {
                        JSONArray operateDetail = SelfStockJsonParser.parseExRightInfoList(content);
                        boolean result;
                        // A null array means there is nothing to apply, and false is posted.
                        // Otherwise the post carries the return value of synGroupStockAttachData.
                        if (operateDetail == null) {
                            result = false;
                        } else {
                            // 更新匿名自选股信息
                            result = SelfStockManager.getInstance().synGroupStockAttachData("eastmoneyAnonymousGroupId", operateDetail);
                        }
                        // The fixed anonymous group id is used both as the sync key and as the
                        // second post argument under 939.
                        EventBus.getDefault().post(new TaskResult(939, "eastmoneyAnonymousGroupId", result, requestId));
                    }
                });
                return false;
            }

            @Override
            public void onError(Throwable t) {
                int errorCode = -1;
                if (t != null) {
                    errorCode = StockRequestCallback.getErrorCode(t);
                }
                Logger3.log("SelfStockApi", "self stock:getAnonymousStockOperateInfo network errorCode:" + errorCode);
                EventBus.getDefault().post(new TaskResult(-1, 939, requestId));
            }
        });
        Call<String> call = StockQuoteApi.fetchGszExrpd(requestCallback.getUrl(), requestCallback);
        emRequest.bindCall(call);
        return emRequest;
    }

    /*** 隐藏自选股：获取加密Key ***/
    public EMRequest getHoldShareAESKey() {
        // Fetches an encrypted string and derives an AES key and iv from its MD5 text. It uses a
        // plain EMCallback, so there is no redirect retry and no session-expired check here.
        final EMRequest emRequest = new EMRequest();
        final int requestId = emRequest.requestId;
        Logger3.log("SelfStockApi", "self stock hold: getHoldShareAESKey");
        // The callback is passed straight into fetchSecurityF10, and the returned call is bound
        // afterwards.
        Call<String> call = StockQuoteApi.fetchSecurityF10(new EMCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                final String content = response.body();
                // Only the body length is logged, never the content, with 0 for a null body.
                Logger3.log("SelfStockApi", "self stock hold:getHoldShareAESKey content length:" + (content == null ? 0 : content.length()));
                // All three start empty. If status is not 0, or data is blank or the text null,
                // the success post still goes out; in those cases key and iv are empty.
                String key = "";
                String iv = "";
                String encrytedStr = "";
                try {
                    // new JSONObject throws on a body that is not JSON, and getInt throws when
                    // status is missing or not numeric. Both cases land in the catch below.
                    JSONObject jsonObject = new JSONObject(content);
                    int status = jsonObject.getInt("status");
                    if (status == 0) {
                        encrytedStr = jsonObject.getString("data");
                        // The text null is rejected along with blank strings, because org.json's
                        // getString returns that text for a JSON null field. In that case
                        // encrytedStr itself is still posted as the text null.
                        if (StringUtil.isNotBlank(encrytedStr) && !encrytedStr.equals("null")) {
                            // The digest text is lowercased and then split. For a 32-character hex
                            // digest such as 0123456789abcdeffedcba9876543210, key becomes
                            // 0123456789abcdef and iv becomes fedcba9876543210.
                            String md5Str = StringUtils.md5(encrytedStr).toLowerCase();
                            // If md5Str were shorter than 16 characters, substring would throw and
                            // the catch would post a failure instead.
                            key = md5Str.substring(0, 16);
                            iv = md5Str.substring(16);
                        }
                    }
                } catch (Exception e) {
                    // Only the exception message is logged.
                    Logger3.log("SelfStockApi", "self stock hold:getHoldShareAESKey parse error:" + e.getMessage());
                    // A parse failure posts the -1 form with 940 and returns, so no success post
                    // follows.
                    EventBus.getDefault().post(new TaskResult(-1, 940, requestId));
                    return;
                }
                // Posted as [encrytedStr, key, iv], in that order, under 940.
                EventBus.getDefault().post(new TaskResult(940, null, new String[]{encrytedStr, key, iv}, requestId));
            }

            @Override
            public void onFail(Call<String> call, Throwable t) {
                Logger3.log("SelfStockApi", "self stock hold:getHoldShareAESKey network errorCode:" + getErrorCode(t));
                // A network failure posts the same -1 form as a parse failure, so subscribers
                // cannot tell the two apart from the result.
                EventBus.getDefault().post(new TaskResult(-1, 940, requestId));
            }
        });
        // Bound after the fetch returns. The EMRequest is still returned before any response can
        // be handled through it.
        emRequest.bindCall(call);
        return emRequest;
    }

    /*** 隐藏自选股：获取隐藏股票列表 ***/
    public EMRequest getHoldShareStockList(String token, final String aesKey, final String aesIv, final String holdGroupId, String version) {
        // Fetches the hidden-stock list for holdGroupId and version, sending token, aesKey and
        // aesIv. It then Base64-decodes and AES-decrypts the data field with the same aesKey and
        // aesIv. getHoldShareAESKey posts a key and iv pair of this kind in its result.
        final EMRequest emRequest = new EMRequest();
        final int requestId = emRequest.requestId;
        Logger3.log("SelfStockApi", "self stock hold: getHoldShareStockList");
        // postUserF10 receives the key and iv as well as the token. The callback is passed
        // directly, with no redirect handling.
        Call<String> call = StockQuoteApi.postUserF10(token, aesKey, aesIv, holdGroupId, version, new EMCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                final String content = response.body();
                Logger3.log("SelfStockApi", "self stock hold:getHoldShareStockList content:" + content);
                // Defaults to not cached and no decrypted text. These defaults are posted for any
                // status other than 0 or 10002.
                boolean isCache = false;
                String result = null;
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    int status = jsonObject.getInt("status");
                    // Status 10002 sets isCache true and leaves result null. Only status 0 with a
                    // non-blank data field produces decrypted text.
                    if (status == 10002) {
                        isCache = true;
                    } else if (status == 0) {
                        String encrypedStr = jsonObject.getString("data");
                        // As in getHoldShareAESKey, the text null counts as no data, and result
                        // stays null.
                        if (StringUtil.isNotBlank(encrypedStr) && !encrypedStr.equals("null")) {
                            // The data text is Base64-decoded with CodecHolder.Base642 first. Any
                            // exception from decoding or decrypting goes to the catch.
                            byte[] encrypedData = CodecHolder.Base642.decode(encrypedStr);
                            // AES解密
                            result = SelfStockJsonParser.aesDecrypt(aesKey, aesIv, encrypedData);
                            // Only the length of the decrypted text is logged, not the text
                            // itself.
                            Logger3.log("SelfStockApi", "self stock hold:getHoldShareStockList decryptContent length:" + (result == null ? 0 : result.length()));
                        }
                    }
                } catch (Exception e) {
                    Logger3.log("SelfStockApi", "self stock hold:getHoldShareStockList parse error:" + e.getMessage());
                    // A parse failure attaches holdGroupId through setPayload, because the
                    // three-argument form is not given the group.
                    TaskResult failResult = new TaskResult(-1, 941, requestId);
                    failResult.setPayload(holdGroupId);
                    EventBus.getDefault().post(failResult);
                    return;
                }
                // Success posts [isCache, result] with isCache autoboxed to Boolean, so
                // subscribers get a Boolean and a String that may be null.
                EventBus.getDefault().post(new TaskResult(941, holdGroupId, new Object[]{isCache, result}, requestId));
            }

            @Override
            public void onFail(Call<String> call, Throwable t) {
                Logger3.log("SelfStockApi", "self stock hold action:getHoldShareStockList network errorCode:" + getErrorCode(t));
                // A network failure is built the same way as a parse failure, with holdGroupId as
                // the payload.
                TaskResult taskResult = new TaskResult(-1, 941, requestId);
                taskResult.setPayload(holdGroupId);
                EventBus.getDefault().post(taskResult);
            }
        });
        emRequest.bindCall(call);
        return emRequest;
    }


}
