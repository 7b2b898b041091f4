/*
 * Handles password login and switching between several logged-in accounts. login and loginWithUser
 * store the credentials, timeout, verification code and flag, then call switchServers with the
 * first four characters of the id. onKickedOffline sends a LoginMergeRequest built from those
 * fields. Message 2002 in setView(Processor) either saves the session and notifies the view, or
 * records a password error and reports the failure. The account methods work through the UserInfo
 * singleton, keyed by each user's key. hideLoading logs out the current account and logs in the
 * previous one in view-pager order.
 */
package com.elveza.android.common.presenter;

import com.elveza.account.AccountManager;
import com.elveza.android.common.view.LoginView;
import com.elveza.android.push.util.DeviceIdentity;
import com.elveza.android.push.util.SystemUtils;
import com.elveza.android.trade.network.TradeNetManager;
import com.elveza.android.trade.network.TradeRequestTask;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.android.trade.base.HttpHandler;
import com.elveza.android.trade.base.Packet2;
import com.elveza.android.trade.base.Processor;
import com.elveza.android.trade.base.TradeRequest;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppUtil;
import com.elveza.android.util.TradeLog;
import com.elveza.config.TradeTimeoutConfig;
import com.elveza.phoneauth.TradeSecretStore;
import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.manager.TradeLocalManager;
import com.elveza.service.trade.req.login.LoginMergeRequest;
import com.elveza.service.trade.response.login.LoginMergeResponse;

import java.util.LinkedHashMap;

/**
 * 交易登录-用户需要输入密码
 */
public class TradeLoginPresenter extends ALoginBasePresenter implements
        TradeAccountPresenter {

    /** 交易用户名 */
    private String userId;
    /** 交易密码 */
    private String password;
    /**
     * Every login path resets it to 0; it is sent as the jylb argument.
     */
    private byte loginFlag;
    /** 超时时间 */
    private int loginTimeout;
    /** 验证码 */
    private String verCode;

    /**
     * Passed to setTradeSettingEnabled after a successful login; the one-argument constructor uses
     * false.
     */
    protected boolean keepLogin;

    /** 登录成功返回 */
    private LoginMergeResponse loginResult;

    public TradeLoginPresenter(LoginView loginView) {
        this(loginView, false);
    }

    public TradeLoginPresenter(LoginView view, boolean keepLogin) {
        this.view = view;
        this.keepLogin = keepLogin;
    }

    /**
     * Unlike the response handlers, which post their updates, loginWithUser, login and the account
     * methods call this view directly on the calling thread.
     */
    protected LoginView view;

    @Override
    public void unregister() {
        super.unregister();
        view = null;
    }

    /**
     * The base handler runs first; only message 2002 is handled, and its header is logged first.
     */
    @Override
    public void setView(Processor response) {
        super.setView(response);
        if (response instanceof TradeResponseParser) {
            TradeResponseParser ppacket = (TradeResponseParser) response;
            TradeLog.logDebug(
                    tag,
                    ppacket.getHeader().getmPkgSize() + ">>>>>>>"
                            + ppacket.getHeader().getmMsgId());
            if (ppacket.getHeader().getmMsgId() == 2002) {
                final LoginMergeResponse loginResponse = new LoginMergeResponse(
                        ppacket);
                TradeLog.logDebug(tag,
                        "MSG_ID_LOGIN_MERGE RtnCode=" + loginResponse.getReturnCode()
                                + ",status=" + loginResponse.getStatus()
                                + ",sessionId=" + loginResponse.getSessionId() + ">>>>>>>");
                // Success needs both a success code and a real session id: a success response
                // whose session id is "-" goes to the failure branch.
                if (loginResponse.isSuccess() && !"-".equals(loginResponse.getSessionId())) {
                    TradeLocalManager.clearRequestLastStoreTime(AppContextHolder
                            .getContext());
                    // Must be assigned before showLoading, which reads this response's fields to
                    // save the login.
                    loginResult = loginResponse;
                    showLoading();
                    setTradeSettingEnabled(keepLogin);
                    //取消订阅市场消息
                    unsubscribeMarketMessages();
                    // After a successful login, any stored password-error time is cleared.
                    TradeLocalManager
                            .clearTradePasswordErrorTime(AppContextHolder
                                    .getContext());
                    fetchPhoneNumber(userId);
                    AppUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            if (view != null) {
                                view.loginSuccess();
                                view.notifyAccountStateChanged();
                            }
                        }
                    });
                } else {
                    // Status -1 saves the password-error time and asks the view to show the
                    // verification code; the general failure steps below still run afterwards.
                    if (loginResponse.getStatus() == -1) {
                        TradeLocalManager
                                .saveTradePasswordErrorTime(AppContextHolder
                                        .getContext());
                        AppUtil.post(new Runnable() {
                            @Override
                            public void run() {
                                if (view != null) {
                                    view.showVerCode();
                                }
                            }
                        });

                    }
                    onLoginRecoveryFailed();
                    AppUtil.post(new Runnable() {

                        @Override
                        public void run() {
                            if (view != null) {
                                view.loginFail(loginResponse.getMessage());
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Builds a LoginMergeRequest from some of these arguments, in the order the request
     * constructor takes them (userPass, yjxxl, timeOut, then ofishhm), with empty strings and 0
     * filling its remaining slots. The task is sent only when send is true, but it is returned in
     * either case.
     */
    private Packet2 sendLoginRequest(boolean send, int msgId, String sessionId,
                                     String jyfsbs, String klxx, String gdzhl, String jyzhl, String rjm,
                                     String userName, String userPass, String ofishhm, String yjxxl,
                                     int timeOut, String comPwd, String yzm, byte jylb, String ofjyfs,
                                     String ofzdxxxx, String ofzddljg, String meid, String currentVer) {

        TradeRequest requestLogin = new LoginMergeRequest(
                msgId, sessionId, jyfsbs, klxx, gdzhl, jyzhl, rjm, userName,
                userPass, yjxxl, timeOut, ofishhm, "", comPwd, yzm, jylb, "",
                "",0).build();
        TradeRequestTask traderequest = new TradeRequestTask(requestLogin, 0,
                null, true);
        if (send) {
            TradeNetManager.getInstance().sendPacket(traderequest, false, this);
        }
        return traderequest;
    }

    /**
     * Logs in silently with a stored user. An id under four characters is rejected. The timeout
     * comes from getTimeoutForUser, and the verification code is cleared. The user becomes the
     * current key and is added to UserInfo before the server switch.
     */
    protected void loginWithUser(User user) {
        TradeLog.logDebug(tag, "autoLoginSilently " + user);
        if (user == null || user.getUserId() == null
                || user.getUserId().length() < 4) {
            return;
        }
        this.userId = user.getUserId();
        this.password = user.getPassword();
        this.loginTimeout = getTimeoutForUser(userId);
        this.verCode = "";
        this.loginFlag = 0;

        if (view != null) {
            view.loginStart();
        }

        UserInfo.getInstance().setKeyFunc(user.getUserId());
        UserInfo.getInstance().addUser(user);
        switchServers(user.getUserId().substring(0, 4),networkListener);// 切换服务器之后，再发送登录请求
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

    /**
     * 传统的交易登陆方式，用户需要输入交易密码。进行登录
     *
     * @param userId   交易账户
     * @param password 交易账户密码
     */
    @Override
    public void login(String userId, String password, int timeout) {
        // Null or ids shorter than four characters return before any state changes.
        if (userId == null || userId.length() < 4) {
            return;
        }
        this.userId = userId;
        this.password = password;
        // With the 15-second flag on, the caller's timeout is ignored: the flag on with a timeout
        // of 60 stores 15.
        this.loginTimeout = TradeTimeoutConfig.is15STimeout.get() ? 15 : getTimeoutSeconds(timeout);
        if(view != null) {
            // Without a view, verCode keeps the value from the previous login attempt.
            this.verCode = view.getVerCodeText();
        }
        this.loginFlag = 0;

        if (view != null) {
            view.loginStart();
        }

        switchServers(userId.substring(0, 4),networkListener);// 切换服务器之后，再发送登录请求
    }

    /**
     * Saves the session from loginResult with CACHE_KIND.TRADITIONAL_LOGIN and an empty rapid key;
     * it depends on loginResult being set first.
     */
    private void showLoading() {
        //登录成功，保存登录用户信息
        saveLoginUser(userId, password, loginResult.getSessionId(),
                loginResult.getCustomerName(), loginResult.getAccountType(), loginResult.getBranchCode(),
                loginResult.getMessage(), loginResult.getLoginInfo(), CACHE_KIND.TRADITIONAL_LOGIN,
                "", loginTimeout);
    }

    /**
     * 退出所有账号*
     */
    @Override
    public void cancelLogin(User user) {
        // Logs out only the given user's key and leaves the persisted login record as it is;
        // logoutAll deletes that record.
        if (user == null) {
            return;
        }
        UserInfo.getInstance().loginOutFunc(user.getKey());
        if (view != null) {
            view.notifyAccountStateChanged();
        }
    }

    /**
     * Logs out every account and deletes the persisted login state before the view is notified.
     */
    @Override
    public void logoutAll() {
        UserInfo.getInstance().loginOutAllFunc();
        //取消登录状态持久化
        TradeLocalManager.delTradeUserInfo(AppContextHolder.getContext());
        if (view != null) {
            view.notifyAccountStateChanged();
        }

    }

    /**
     * 切换到其他在线的账户*
     */
    @Override
    public void switchAccount() {

        // Delegates to hideLoading, which logs out the current account and moves to the previous
        // one.
        hideLoading();
    }

    /**
     * 跳转到登录页面
     */
    @Override
    public void showLoginPage() {
        if (view != null) {
            view.jumpToLoginPage(true);
        }
    }

    /**
     * 移出账号 *
     */
    @Override
    public void removeAccount(User removeuser) {
        // If the removed account is the current one, hideLoading first logs it out and may log in
        // another account. The key is then dropped from UserInfo and its stored function number is
        // deleted.
        if (removeuser == null)
            return;
        String key = removeuser.getKey();
        if (key.equals(UserInfo.getInstance().getKeyFunc())) {
            hideLoading();

        }
        UserInfo.getInstance().removeFunc(key);
        TradeLocalManager.deleteTradeFuncNumber(AppContextHolder.getContext(),
                key);
    }

    /**
     * 跳转到某账号*
     */
    @Override
    public void switchToAccount(User user) {

        // An account that is neither logged in nor timed out is sent to the streamlined login page
        // instead; all others are logged in again through loginWithUser.
        if (user == null) {
            return;
        }
        String key = user.getKey();
        if (!UserInfo.getInstance().isLogin(key)
                && !UserInfo.getInstance().isLoginTimeout(key)) {
            if (view != null) {
                view.jumpToLoginStreamlinePage(key);
            }
            return;
        }
        loginWithUser(user);
    }

    /**
     * 登出当前账号*
     */
    private void hideLoading() {
        // With keys [A, B, C] and B current (index 1), the next key is (1 - 1 + 3) % 3 = 0, so A;
        // with A current, it is (0 - 1 + 3) % 3 = 2, so C. If the current key is missing from the
        // map, nothing happens.
        String currentkey = UserInfo.getInstance().getKeyFunc();
        LinkedHashMap<String, User> mapForViewPager = UserInfo.getInstance()
                .fiterMapForViewPager();
        String[] keyarray = new String[mapForViewPager.keySet().size()];
        keyarray = mapForViewPager.keySet().toArray(keyarray);
        if (keyarray != null && keyarray.length > 1) {
            int currentkeyindex = -1;
            int keylen = keyarray.length;
            for (int i = 0; i < keylen; i++) {
                if (keyarray[i].equals(currentkey)) {
                    currentkeyindex = i;
                    break;
                }

            }
            if (currentkeyindex != -1) {
                String toSwitchKey = keyarray[(currentkeyindex - 1 + keylen)
                        % keylen];
                UserInfo.getInstance().loginOutFunc(currentkey);

                //取消登录状态持久化
                TradeLocalManager.delTradeUserInfo(AppContextHolder.getContext());
                if (toSwitchKey == currentkey) {
                    if (view != null) {
                        view.notifyAccountStateChanged();
                    }
                } else {

                    // Logs in the previous account through loginWithUser, which makes it the
                    // current key and switches servers for it.
                    loginWithUser(mapForViewPager.get(toSwitchKey));
                }
            }
        } else {

            // With one or no accounts left, the current key is cleared, the old key is logged out,
            // and the persisted login state is deleted.
            UserInfo.getInstance().setKeyFunc(null);
            UserInfo.getInstance().loginOutFunc(currentkey);
            //取消登录状态持久化
            TradeLocalManager.delTradeUserInfo(AppContextHolder.getContext());
            if (view != null) {
                view.notifyAccountStateChanged();
            }
            return;
        }
    }

    /**
     * Uses message id 100226, and the phone number from TradeSecretStore fills the sessionId
     * argument. Also passed are the branch code from TradeRule, the stored password, timeout,
     * verification code and loginFlag, and the fixed comPwd value "comPwd".
     */
    @Override
    protected void onKickedOffline() {
        String sjhm = TradeSecretStore.getMobileSecret(AppContextHolder.getContext(), userId);
        String deviceInfo = TradeUtils.getDeviceInfo();
        String imei = DeviceIdentity.getUniqueId(AppContextHolder.getContext());
        int version = AppUtil.getProductVersion(AppContextHolder.getContext());
        sendLoginRequest(true, 100226, sjhm, deviceInfo, "",
                "", "", "", userId, password, TradeRule.getBranchCode(userId), "", loginTimeout,
                "comPwd", verCode, loginFlag, deviceInfo,
                String.valueOf(version), SystemUtils.isXiaomi() ? "xiaomi" : "android",
                AccountManager.isLoggedIn() ? AccountManager.info.getUID() : imei,
                AppUtil.getVersionName());
    }
}
