/*
 * Logs in an account that already has quick login enabled, without asking for a password.
 * quickLogin checks and stores the id, shows loading, and calls switchServers with the id's first
 * four characters. onKickedOffline then calls showLoading, which builds and sends a
 * RapidLoginRequest containing the stored rapid key. A reply with message id 164 either saves the
 * login, using the server's timeout, and hides loading, or closes quick login for that user and
 * shows the server message.
 */
package com.elveza.android.common.presenter;

import android.text.TextUtils;

import com.elveza.android.common.view.TradeResultView;
import com.elveza.android.device.DeviceIdFacade;
import com.elveza.android.trade.network.TradeNetManager;
import com.elveza.android.trade.network.TradeRequestTask;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.android.trade.base.HttpHandler;
import com.elveza.android.trade.base.Processor;
import com.elveza.android.trade.base.TradeRequest;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppUtil;
import com.elveza.phoneauth.TradeSecretStore;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.manager.TradeLocalManager;
import com.elveza.service.trade.req.AbstractTradeReq;
import com.elveza.service.trade.req.login.RapidLoginRequest;
import com.elveza.service.trade.response.login.RapidLoginResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * 快速登录
 */
public class QuickLoginPresenter extends ALoginBasePresenter implements
        OptionsQueryPresenter {

    /**
     * Dropped by unregister; the posted runnables check it before use.
     */
    private TradeResultView view;
    private String          userId;
    private String          tradePassword;

    /**
     * Passed to setTradeSettingEnabled after a successful login; the no-argument constructor uses
     * false.
     */
    private boolean         keepSession;

    public QuickLoginPresenter() {
        this(false);
    }

    public QuickLoginPresenter(boolean keepSession) {
        this.keepSession = keepSession;
    }

    @Override
    public void setView(TradeResultView view) {
        this.view = view;
    }

    @Override
    public void unregister() {//注销
        super.unregister();
        view = null;
    }

    /**
     * The base handler runs first; only message 164 is handled here.
     */
    @Override
    public void setView(Processor response) {
        super.setView(response);
        if (response instanceof TradeResponseParser) {
            TradeResponseParser ppacket = (TradeResponseParser) response;
            if (ppacket.getHeader().getmMsgId() == 164) {
                final RapidLoginResponse resp = new RapidLoginResponse(
                    ppacket);
                if (resp.isSuccess()) {
                    // The success steps run in the calling thread before the loading indicator is
                    // hidden through a posted runnable.
                    TradeLocalManager.clearRequestLastStoreTime(AppContextHolder.getContext());
                    loginWithResult(resp);
                    setTradeSettingEnabled(keepSession);
                    //取消订阅市场消息
                    unsubscribeMarketMessages();
                    fetchPhoneNumber(userId);
                    AppUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            if (view != null) {
                                view.hideLoading();
                            }
                        }
                    });
                } else {
                    // A failed rapid login closes quick login on the user record that UserInfo
                    // returns for this id, then reports the failure.
                    UserInfo.getInstance().closeQuickLogin(UserInfo.getInstance().getCurrentUser(userId));
                    onLoginRecoveryFailed();
                    AppUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            if (view != null) {
                                view.showResult(userId, resp.getMessage());
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Unlike opening quick login, the timeout comes from the server response and no rapid key is
     * given, so the stored one stays.
     */
    private void loginWithResult(RapidLoginResponse resp) {
        // Saves with CACHE_KIND.QUICK_LOGIN, an empty rapid key and the timeout from the response.
        // It passes whatever tradePassword holds, and nothing in this class assigns that field.
        saveLoginUser(
                userId, tradePassword,
                resp.getSessionId(),
                resp.getCustomerName(),
                resp.getAccountType(),
                resp.getBranchCode(),
                resp.getMessage(),
                resp.getLoginInfo(),
                CACHE_KIND.QUICK_LOGIN,
                "",
                resp.getTimeout());
    }

    /**
     * The base error handling runs first, then the view's onCancel is called.
     */
    @Override
    public void onError(Exception e, HttpHandler handler) {
        super.onError(e, handler);
        AppUtil.post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.onCancel();
                }
            }
        });
    }

    @Override
    public void quickLogin(String tradeUid) {
        // At least four characters are required for the substring passed to switchServers; shorter
        // or empty ids return silently.
        if (TextUtils.isEmpty(tradeUid) || tradeUid.length() < 4) {
            return;
        }
        this.userId = tradeUid;
        AppUtil.post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.showLoading();
                }
            }
        });
        switchServers(tradeUid.substring(0, 4),networkListener);// 切换服务器之后，再发送登录请求
    }

    /**
     * Delegates to showLoading, which uses the userId stored by quickLogin.
     */
    @Override
    protected void onKickedOffline() {
        showLoading();
    }

    /**
     * Builds the rapid-login map from the user id, the phone number from TradeSecretStore, the
     * device id and a fixed timeout of "0". The rapid key is read from TradeLocalManager for the
     * user and passed to the request alongside the map.
     */
    private void showLoading() {
        Map<AbstractTradeReq.ParamsKey, String> map = new HashMap<AbstractTradeReq.ParamsKey, String>();
        String sjhm = TradeSecretStore.getMobileSecret(AppContextHolder.getContext(), userId);
        map.put(AbstractTradeReq.ParamsKey.UserId, userId);
        map.put(AbstractTradeReq.ParamsKey.Sjhm, sjhm);
        map.put(AbstractTradeReq.ParamsKey.Yjxx, DeviceIdFacade.getDeviceIdCompat(AppContextHolder.getContext()));
        map.put(AbstractTradeReq.ParamsKey.Timeout, "0");

        String ztbs = TradeLocalManager
                .getTradeRapidKey(AppContextHolder.getContext(), userId);
        TradeRequest requestLogin = new RapidLoginRequest(map, ztbs)
            .createPacket();
        TradeRequestTask requestTask = new TradeRequestTask(requestLogin, 0,
            null);
        // Sent on every call, with no device check (QuickLoginOpenPresenter2 checks
        // isDeviceAllowed before sending).
        TradeNetManager.getInstance().sendPacket(requestTask, false, this);
    }
}
