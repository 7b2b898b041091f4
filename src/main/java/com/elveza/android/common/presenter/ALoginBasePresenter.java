/*
 * Base login presenter for trading: it checks whether the device may trade, runs the key
 * handshake, records the logged-in user and picks trade servers. When a connection succeeds,
 * networkListener either requests the RSA public key (message 96) or goes straight to the DES key
 * exchange. setView(Processor) receives the 96 reply, stores the key and then starts the exchange,
 * and treats message 97 as being kicked offline. Every network send and callback removal is gated
 * by isDeviceAllowed, and connection failures end in onLoginRecoveryFailed. switchServers builds
 * parallel trade, H5 and finance server lists and, on connect, repoints the global H5 and finance
 * URLs to the entries at the same index.
 */
package com.elveza.android.common.presenter;

import android.text.TextUtils;

import com.elveza.android.decode.RsaUtils;
import com.elveza.android.device.DeviceIdFacade;
import com.elveza.android.device.DeviceInfoUtils;
import com.elveza.android.message.messagecenetr.contents.cons.MessageConst;
import com.elveza.android.message.messagecenetr.contents.factory.MessageSourceFactory;
import com.elveza.android.trade.base.HttpCallback;
import com.elveza.android.trade.base.HttpHandler;
import com.elveza.android.trade.base.Packet2;
import com.elveza.android.trade.base.Processor;
import com.elveza.android.trade.base.TradeRequest;
import com.elveza.android.trade.finance.tcp.FinanceSocketManager;
import com.elveza.android.trade.network.HeartbeatStatusBody;
import com.elveza.android.trade.network.KeyRequestBuilder;
import com.elveza.android.trade.network.KeyResponseBody;
import com.elveza.android.trade.network.ShortRequestBuilder;
import com.elveza.android.trade.network.TradeConnection;
import com.elveza.android.trade.network.TradeNetManager;
import com.elveza.android.trade.network.TradeRequestTask;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.android.trade.util.TradeJumpUtils;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.tradesetting.TradeSettingManager;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.TradeLog;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.phoneauth.TradeSecretStore;
import com.elveza.service.trade.api.TradeApiImpl;
import com.elveza.service.trade.bean.StockHolder;
import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.util.CryptoUtil;
import com.elveza.service.trade.manager.TradeLocalManager;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 交易登录 Presenter 基类
 */
public class ALoginBasePresenter implements HttpCallback{
    /**
     * 超时秒数
     */
    protected static final int[] retryDelays = new int[]{900, 1800, 3600, 10800,10800};

    /**
     * Takes the runtime simple class name, so log lines from subclasses carry the subclass name
     * rather than this base class name.
     */
    protected final String tag = getClass().getSimpleName();

    /**
     * 是否允许该设备进行交易
     */
    protected boolean isDeviceAllowed() {
        // The secure Android ID is Base64-encoded from its bytes (platform default charset) before
        // the lookup, so the global config is matched against the encoded form, not the raw ID.
        String deviceId = DeviceIdFacade.getSecureAndroidId(AppContextHolder.getContext());
        deviceId = CryptoUtil.Base64Util.encode(deviceId.getBytes());

        return TradeGlobalConfigManager.getInstance().isNativeTrade(deviceId);
    }


    /**
     * 保存用户登陆信息到UserInfo
     *
     * @param userId         用户号
     * @param passwrod       用户密码
     * @param login_kind     登录方式
     * @param fastLoginPwd   用户快速登陆密码
     */
    protected void saveLoginUser(final String userId, final String passwrod, final String sessionId, final String userName, final List<StockHolder> holderList,
                                 final String randomCode, String extraMsgTips, final String customId, final CACHE_KIND login_kind, String fastLoginPwd, int timeout) {

        // A fresh User is built on every call and registered in UserInfo at the end. Both quick
        // kinds set the quick-login flag, only QUICK_LOGIN_OPEN keeps fastLoginPwd as the rapid
        // key, and any other kind, including null, is treated as traditional login. All three
        // branches set the same timeout.
        final User user = new User();

        if (login_kind == CACHE_KIND.QUICK_LOGIN) {
            user.setmQuickLogin(true);
            user.setmTimeout(timeout);
        } else if (login_kind == CACHE_KIND.QUICK_LOGIN_OPEN) {
            user.setmQuickLogin(true);
            user.setmTimeout(timeout);
            user.setmRapidKey(fastLoginPwd);
        } else {
            user.setmQuickLogin(false);
            user.setmTimeout(timeout);
        }
        // Marks the user as logged in and not timed out, so a new login replaces any earlier
        // timeout state on this object.
        user.setLoginTimeoutStatus(false);
        user.setLoginStatus(true);

        // The user id doubles as the key function in UserInfo and as the user's key, and TradeRule
        // derives the branch code from it.
        UserInfo.getInstance().setKeyFunc(userId);
        user.setUserId(userId);
        user.setKey(userId);
        user.setPassword(passwrod);
        user.setYybdm(TradeRule.getBranchCode(userId));
        user.setMac(DeviceInfoUtils.getMacAddress(AppContextHolder.getContext() , false));
        user.setVersioncode(AppUtil2.getVersionCode());
        user.setHardwareinfo(TradeUtils.getDeviceInfo());
        user.setDisplayName(userName);
        user.setKhmc(userName);
        user.setType((short) 1);
        user.setmRandomCode(randomCode);
        user.setmExtraMsgTips(extraMsgTips);
        // The same session id is stored both as the token and as the session id.
        user.setmToken(sessionId);
        user.setSessionId(sessionId);
        // A new random UUID is made per call, so two saves of the same user carry different UUIDs.
        user.setUuid(UUID.randomUUID().toString());
        user.setCustomID(customId);
        user.setmHolderList(holderList);

        UserInfo.getInstance().addUser(user);

    }


    /**
     * Login kind passed to saveLoginUser; it decides the quick-login flag and whether the rapid
     * key is kept.
     */
    public enum CACHE_KIND {
        QUICK_LOGIN_OPEN, // 开通
        QUICK_LOGIN,       //快速登陆
        TRADITIONAL_LOGIN //传统登陆
    }

    /**
     * Connection listener: success starts the key handshake, and failure is routed through onError
     * into the logged-out state.
     */
    protected TradeConnection.ConnectionListener networkListener = new TradeConnection.ConnectionListener() {

        @Override
        public void onSuccess(int serverIndex) {

            // Without an RSA public key, request it first (message 96); setView(Processor) then runs
            // exchangeDesKey once the key arrives. With a key already held, go straight to the DES
            // key exchange.
            if (TextUtils.isEmpty(RsaUtils.getInstance().getRsaPubKey())) {
                showLoading();
            } else {
                exchangeDesKey(true);
            }
        }

        @Override
        public void onFailure(String errorMsg) {
            // The message is wrapped in an Exception with an empty HttpHandler, so connection
            // failures share onError's path to onLoginRecoveryFailed.
            onError(new Exception(errorMsg), new HttpHandler(null));
        }
    };


    /**
     * 处理登陆环境恢复中断的情形
     */
    protected void onLoginRecoveryFailed() {
        TradeLog.logError(tag, "loginEnvRecoveryFailed");
        // Logs out every function user first, then removes the persisted trade user info.
        UserInfo.getInstance().loginOutAllFunc();

        TradeLocalManager.delTradeUserInfo(AppContextHolder.getContext());
    }


    @Override
    public void onError(Exception e, HttpHandler tag) {
        TradeLog.logDebug(this.tag, "exception:" + e.getMessage());
        // 回到未登录状态
        onLoginRecoveryFailed();
    }


    public ALoginBasePresenter() {
        // Only on devices allowed to trade, this instance's callback is removed from the
        // connection at construction; on other devices the net manager is not touched.
        if (isDeviceAllowed()) {
            TradeNetManager.getInstance().removeCallbackFromConnection(this);
        }
    }

    public void unregister() {
        // Removes every callback registered for this presenter, again only on allowed devices.
        if (isDeviceAllowed()) {
            TradeNetManager.getInstance().removeAllCallbacks(this);
        }
    }


    /**
     * 返回用户对应的超时秒数
     */
    protected int getTimeoutForUser(String userId) {
        // Reads the stored timeout position for the user and maps it to seconds; for example,
        // position 1 gives 1800.
        int result = 0;
        result = TradeLocalManager.getTradeOnlineTimePosition(AppContextHolder.getContext(), userId);

        TradeLog.logDebug(tag, "getCurrentFuncidTimeout userId=" + userId);
        return getTimeoutSeconds(result);
    }

    protected int getTimeoutSeconds(int timeoutPosition) {
        int tempI = timeoutPosition;
        // Positions past the end fall back to index 3. Position 2 gives 3600, position 4 gives
        // 10800, and position 9 is clamped to index 3, which also gives 10800. A negative position
        // is not clamped and throws ArrayIndexOutOfBoundsException.
        if (timeoutPosition >= retryDelays.length) {
            tempI = 3;
        }
        return retryDelays[tempI];
    }

    protected void unsubscribeMarketMessages() {
        //注销行情主题订阅
        MessageSourceFactory.createSource(MessageConst.MessageMarketType.A).clear();
    }

    @Override
    public void setView(Processor processor) {

        // Only TradeResponseParser replies are handled; any other Processor, and any msgId other
        // than 96 or 97, is ignored.
        if (processor instanceof TradeResponseParser) {
            TradeResponseParser parser = (TradeResponseParser) processor;

            TradeLog.logDebug(tag, parser.getHeader().getmPkgSize() + ">>>>>>>" + (int) parser.getHeader().getmMsgId());
            if (parser.getHeader().getmMsgId() == 96) {
                // Message 96 carries the RSA public key. It must be stored before exchangeDesKey
                // runs, because exchangeDesKey reads the key from RsaUtils to build the DES key
                // request.
                KeyResponseBody body = new KeyResponseBody(parser);
                RsaUtils.getInstance().setRsaPubKey(body.getRsaPubKey());
                exchangeDesKey(true);
            } else if (parser.getHeader().getmMsgId() == 97) {
                // For message 97 the heartbeat status body is built from the parser and discarded,
                // then onKickedOffline is called.
                new HeartbeatStatusBody(parser);
                onKickedOffline();
            }
        }

    }

    /**
     * Hook for being kicked offline; it does nothing here, so subclasses override it to react.
     */
    protected void onKickedOffline() {

    }

    /**
     * Sends the RSA public key request as a handshake task. The reply arrives in
     * setView(Processor) as message 96, which then triggers exchangeDesKey.
     */
    private void showLoading() {
        TradeLog.logDebug(tag, "initRsaPublicKey");
        // Must stay 96 to match the msgId that setView(Processor) checks.
        final short cmd = (short) 96;
        TradeRequest keyRequest = new ShortRequestBuilder(cmd).build();

        // Same task shape as in exchangeDesKey, but with null where that one passes the DES key.
        final TradeRequestTask task = new TradeRequestTask(keyRequest, 0, null, true, false, false, null);
        task.setHandshake(true);

        if (isDeviceAllowed()) {
            TradeNetManager.getInstance().sendPacket(task, false, this);
        }

    }

    /**
     * Builds the key request from the stored RSA public key and attaches the generated DES key to
     * the handshake task. Sending is skipped on devices not allowed to trade, yet the task is
     * still returned.
     */
    private Packet2 exchangeDesKey(boolean needShowProcess) {
        TradeLog.logDebug(tag, "exchangeDesKey");
        final KeyRequestBuilder builder = new KeyRequestBuilder(RsaUtils.getInstance().getRsaPubKey());

        TradeRequest keyRequest = builder.build();

        final TradeRequestTask task = new TradeRequestTask(keyRequest, 0, null, true, false, false, builder.getDesKey());
        task.setHandshake(true);
        if (isDeviceAllowed()) {
            TradeNetManager.getInstance().sendPacket(task, false, this);
        }

        return task;
    }

    /**
     * 切换服务器
     */
    protected void switchServers(final String yingyebuCode, final TradeConnection.ConnectionListener listener) {
        // Locks on this presenter so concurrent switches build their lists one at a time; the
        // connection itself runs later on a separate thread, outside this lock.
        synchronized (this) {
            final ArrayList<String> serverList = new ArrayList();
            final ArrayList<String> h5ServerList = new ArrayList();
            final ArrayList<String> financeServerList = new ArrayList();


            // Defaults come from the group with code 0000 and are used only when no branch group
            // matched.
            final ArrayList<String> serverListDefault = new ArrayList();
            final ArrayList<String> h5ServerListDefault = new ArrayList();
            final ArrayList<String> financeServerListDefault = new ArrayList();


            if (TradeGlobalConfigManager.getInstance().serverMappingList != null) {
                // The shared mapping list is locked while it is iterated.
                synchronized (TradeGlobalConfigManager.getInstance().serverMappingList) {
                    for (TradeGlobalConfigManager.YybServerGroup serverGroup : TradeGlobalConfigManager.getInstance().serverMappingList) {

                        // The 0000 group only feeds the defaults; continue keeps it out of the
                        // branch match.
                        if ("0000".equals(serverGroup.yybCode)) {
                            // Keys are 1-based by position: entry i supplies tradeserver-(i+1),
                            // h5server-(i+1) and financeserver-(i+1). A missing key adds null,
                            // which keeps the three lists aligned by index.
                            for (int i = 0; i < serverGroup.serverList.size(); i++) {
                                HashMap<String, String> server = serverGroup.serverList.get(i);
                                serverListDefault.add(server.get("tradeserver-" + (i + 1)));
                                h5ServerListDefault.add(serverGroup.serverList.get(i).get("h5server-" + (i + 1)));
                                financeServerListDefault.add(serverGroup.serverList.get(i).get("financeserver-" + (i + 1)));
                            }
                            continue;
                        }
                        // This is a substring match, so a group code such as 1001,1002 matches
                        // branch 1002. Several matching groups append their servers in list order.
                        if (serverGroup.yybCode.contains(yingyebuCode)) {//根据营业部代码分组,所以同一营业部存在多处分组
                            for (int i = 0; i < serverGroup.serverList.size(); i++) {
                                HashMap<String, String> server = serverGroup.serverList.get(i);
                                serverList.add(server.get("tradeserver-" + (i + 1)));
                                h5ServerList.add(serverGroup.serverList.get(i).get("h5server-" + (i + 1)));
                                financeServerList.add(serverGroup.serverList.get(i).get("financeserver-" + (i + 1)));
                            }
                        }
                    }
                }

            }


            // Every matching entry adds one element to each list, so the three lists are empty
            // together. The fallbacks therefore apply together, and the lists stay the same
            // length.
            if (serverList.size() == 0) {
                serverList.addAll(serverListDefault);
            }
            if (h5ServerList.size() == 0) {
                h5ServerList.addAll(h5ServerListDefault);
            }
            if (financeServerList.size() == 0) {
                financeServerList.addAll(financeServerListDefault);
            }


            for (int i = 0; i < serverList.size(); i++) {
                TradeLog.logDebug(tag, "serverList.get(" + i + ")=" + serverList.get(i));
            }
            for (int i = 0; i < h5ServerList.size(); i++) {
                TradeLog.logDebug(tag, "h5ServerList.get(" + i + ")=" + h5ServerList.get(i));
            }

            // The connection attempt runs on an immediate-priority thread, so the caller is not
            // blocked while servers are tried.
            EMThreadFactory.newThread(ThreadPriority.IMMEDIATE).start(new Runnable() {
                @Override
                public void run() {
                    final TradeConnection.ConnectionListener connectionListener = new TradeConnection.ConnectionListener() {

                        @Override
                        public void onSuccess(int serverIndex) {
                            // The caller's listener is notified before the global URLs are
                            // updated, so code inside it still sees the previous H5 and finance
                            // URLs.
                            if (listener != null) {
                                listener.onSuccess(serverIndex);
                            }

                            // serverIndex selects the H5 and finance entries at the same position
                            // as the connected trade server, which relies on the three lists being
                            // parallel.
                            TradeGlobalConfigManager.tradeBaseUrl = h5ServerList.get(serverIndex);
                            TradeGlobalConfigManager.getInstance().financeServerUrl = financeServerList.get(serverIndex);
                            // The finance socket is dropped after its URL has been changed.
                            FinanceSocketManager.getInstance().disconnect();

                            TradeLog.logDebug(tag, "onServerChanged serverIndex=" + serverIndex +
                                    ",TRADE_BASE_URL=" + TradeGlobalConfigManager.tradeBaseUrl +
                                    ",TRADE_FINANCE_SERVER_URL=" + TradeGlobalConfigManager.getInstance().financeServerUrl);
                        }

                        @Override
                        public void onFailure(String errorMsg) {

                            if (listener != null) {
                                listener.onFailure(errorMsg);
                            }

                        }
                    };
                    // The whole trade server list is handed over; the index reported back to
                    // onSuccess points into this list.
                    TradeNetManager.getInstance().sendRequests(serverList, connectionListener);
                }
            });
        }
    }


    /**
     * Packet-level view callback; it accepts every packet by returning true.
     */
    @Override
    public boolean setView(Packet2 task) {
        return true;
    }

    // 设置电话号码
    protected void fetchPhoneNumber(final String userId) {
        // The network is used only when no phone number is stored for this user. Otherwise the
        // stored one is pushed into UserInfo with the flag false, where a freshly fetched number
        // uses true.
        if (TradeSecretStore.isMobileSecretEmpty(AppContextHolder.getContext(), userId)) {
            final String url = TradeGlobalConfigManager.tradeBaseUrl + "/External/GetMobile?" + TradeJumpUtils.buildCommonQuery();

            TradeApiImpl.getInstance().requestWithCallback(url, new Callback<String>() {

                @Override
                public void onResponse(Call<String> call, Response<String> response) {

                    TradeLog.logDebug(tag, "onResponse " + response.body());
                    try {
                        if (response.body() != null) {
                            final JSONObject jsonObject = new JSONObject(response.body());

                            // optInt gives 0 when Status is missing or not numeric, so such a
                            // reply is handled the same as success.
                            final int statusCode = jsonObject.optInt("Status");
                            if (statusCode == 0) {      // 正常

                                // The number is updated in UserInfo and also saved, so the next
                                // call for this user takes the stored branch.
                                UserInfo.getInstance().updatePhoneNum(userId, jsonObject.optString("Data"), true);
                                TradeSecretStore.saveMobileSecret(AppContextHolder.getContext(), userId, jsonObject.optString("Data"));
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                // A failed request changes nothing, so no number is stored and the next call sends
                // the request again.
                @Override
                public void onFailure(Call<String> call, Throwable t) {

                }
            });

        } else {
            String phoneNum = TradeSecretStore.getMobileSecret(AppContextHolder.getContext(), userId);
            UserInfo.getInstance().updatePhoneNum(userId, phoneNum, false);
        }
    }

    /**
     * 设置TradeSetting
     */
    protected void setTradeSettingEnabled(boolean login) {
        TradeSettingManager.getInstance().syncFromServer(login);
    }

}
