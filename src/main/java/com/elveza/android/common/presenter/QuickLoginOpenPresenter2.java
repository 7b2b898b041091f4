/*
 * Opens quick login for a trading account. openQuickLogin checks and stores the user id, password
 * and timeout, shows progress, and calls switchServers with the first four characters of the id.
 * The open request itself is built in onKickedOffline from those stored fields, so they must be
 * set before that hook runs. Replies with message id 163 reach setView(Processor). On success, the
 * login is saved with CACHE_KIND.QUICK_LOGIN_OPEN and the rapid key from the server; on failure,
 * onLoginRecoveryFailed is called and the server message is shown.
 */
package com.elveza.android.common.presenter;

import android.text.TextUtils;

import com.elveza.android.common.view.NetworkView;
import com.elveza.android.device.DeviceIdFacade;
import com.elveza.android.trade.network.TradeNetManager;
import com.elveza.android.trade.network.TradeRequestTask;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.android.trade.base.HttpHandler;
import com.elveza.android.trade.base.Processor;
import com.elveza.android.trade.base.TradeRequest;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppUtil;
import com.elveza.config.TradeTimeoutConfig;
import com.elveza.phoneauth.TradeSecretStore;
import com.elveza.service.trade.manager.TradeLocalManager;
import com.elveza.service.trade.req.AbstractTradeReq;
import com.elveza.service.trade.req.login.OpenRapidLoginRequest;
import com.elveza.service.trade.response.login.OpenRapidLoginResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * 快速登录开通
 */
public class QuickLoginOpenPresenter2 extends ALoginBasePresenter implements
        OptionsEntrustPresenter {
    /**
     * Set to null by unregister; each posted runnable checks it when it runs.
     */
    private NetworkView view;
    private String     userId;
    private String     tradePassword;
    private String     timeout;

    @Override
    public void setView(NetworkView view) {
        this.view = view;
    }

    /**
     * The base class is unregistered first, then the view reference is dropped so that runnables
     * still queued do nothing.
     */
    @Override
    public void unregister() {//注销
        super.unregister();
        view = null;
    }

    @Override
    public void openQuickLogin(String userId, String tradePassword,
                               String timeout) {
        // At least four characters are required because the first four are used as the
        // switchServers key, for example "12345678" gives "1234". Invalid input returns without
        // showing progress.
        if (TextUtils.isEmpty(userId) || userId.length() < 4 || TextUtils
            .isEmpty(tradePassword)) {
            return;
        }
        this.userId = userId;
        this.tradePassword = tradePassword;
        // When the 15-second flag is on, it overrides the caller's value: a caller timeout of "30"
        // is stored as "15".
        this.timeout = TradeTimeoutConfig.is15STimeout.get() ? String.valueOf(15) : timeout;
        AppUtil.post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.showProgress();
                }
            }
        });
        switchServers(userId.substring(0, 4),networkListener);// 切换服务器之后，再发送登录请求
    }

    /**
     * Reads the userId, tradePassword and timeout stored by openQuickLogin. The phone number comes
     * from TradeSecretStore for this user, and the device id goes under the Yjxx key.
     */
    @Override
    protected void onKickedOffline() {
        Map<AbstractTradeReq.ParamsKey, String> map = new HashMap<AbstractTradeReq.ParamsKey, String>();
        String sjhm = TradeSecretStore.getMobileSecret(AppContextHolder.getContext(), userId);
        map.put(AbstractTradeReq.ParamsKey.UserId, userId);
        map.put(AbstractTradeReq.ParamsKey.Jymm, tradePassword);
        map.put(AbstractTradeReq.ParamsKey.Sjhm, sjhm);
        map.put(AbstractTradeReq.ParamsKey.Yjxx, DeviceIdFacade.getDeviceIdCompat(AppContextHolder.getContext()));
        map.put(AbstractTradeReq.ParamsKey.Timeout, timeout);
        TradeRequest requestLogin = new OpenRapidLoginRequest(map)
            .createPacket();
        TradeRequestTask requestTask = new TradeRequestTask(requestLogin, 0,
            null);
        // The request is always built, but it is sent only when isDeviceAllowed returns true.
        if (isDeviceAllowed()) {
            TradeNetManager.getInstance().sendPacket(requestTask, false, this);
        }
    }

    /**
     * The base handler runs first on every response; this class then reacts only to message 163.
     */
    @Override
    public void setView(Processor response) {
        super.setView(response);
        if (response instanceof TradeResponseParser) {
            TradeResponseParser ppacket = (TradeResponseParser) response;
            if (ppacket.getHeader().getmMsgId() == 163) {
                final OpenRapidLoginResponse resp = new OpenRapidLoginResponse(
                    ppacket);
                // On success, the saved timeout is the stored string parsed as an int: "15" gives
                // 15, while an empty or non-digit value such as "1.5" gives 0. A digit string
                // beyond the int range makes Integer.valueOf throw.
                if (resp.isSuccess()) {
                    TradeLocalManager.clearRequestLastStoreTime(AppContextHolder.getContext());
                    //登录成功，保存登录用户信息
                    saveLoginUser(
                            userId, tradePassword,
                            resp.getSessionId(),
                            resp.getCustomerName(),
                            resp.getAccountType(),
                            resp.getBranchCode(),
                            resp.getMessage(),
                            resp.getLoginInfo(),
                            CACHE_KIND.QUICK_LOGIN_OPEN,
                            resp.getRapidKey(),
                            !TextUtils.isEmpty(timeout) && TextUtils.isDigitsOnly(timeout) ? Integer.valueOf(timeout).intValue() : 0);
                    // Quick-login opening always passes false here, whereas QuickLoginPresenter
                    // passes its keepSession flag.
                    setTradeSettingEnabled(false);
                    //取消订阅市场消息
                    unsubscribeMarketMessages();
                    fetchPhoneNumber(userId);
                    AppUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            if (view != null) {
                                // The view's onCancelled is how a successful open is reported to
                                // it.
                                view.onCancelled();
                            }
                        }
                    });
                } else {
                    // On failure, only the server message is shown; the stored fields are left
                    // unchanged.
                    onLoginRecoveryFailed();
                    AppUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            if (view != null) {
                                view.showMessage(resp.getMessage());
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * The base error handling runs first, then the view is told about a network exception.
     */
    @Override
    public void onError(Exception e, HttpHandler handler) {
        super.onError(e, handler);
        AppUtil.post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.networkException();
                }
            }
        });
    }
}
