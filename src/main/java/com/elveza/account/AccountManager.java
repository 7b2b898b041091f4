package com.elveza.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.elveza.account.bean.User;
import com.elveza.account.listener.AccountChangeListener;
import com.elveza.account.login.AccountLoginApi;
import com.elveza.account.login2.AccountLoginHelper;
import com.elveza.account.login2.AccountUtil;
import com.elveza.account.login2.LoginCallback;
import com.elveza.account.observer.Observer2;
import com.elveza.account.observer.ObserverList;
import com.elveza.account.result.AccountEvent;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 通行证帐号管理：当前用户、登录状态和帐号切换的观察者。
 * 当前用户在各个版本的代码里叫法不同（user、accountInfo、currentUser ...），都指向同一个对象，由 setUser 一起更新。
 */
public class AccountManager {
    private static final String PREFS = "eastmoney";

    public static User user = new User();
    public static User accountInfo = user;
    public static User currentUser = user;
    public static User currentAccount = user;
    public static User AccountInfo2 = user;
    public static User UserSession = user;
    public static User userSession = user;
    public static User instance = user;
    public static User info = user;
    public static User account = user;
    public static User userInfo = user;
    public static User activeUser = user;
    public static User mUser = user;

    private static volatile boolean loginState;
    private static final AccountManager sManager = new AccountManager();
    private final ObserverList<User> observers = new ObserverList<>();

    private AccountManager() {
    }

    public static AccountManager getInstance() {
        return sManager;
    }

    public static AccountManager getObservable() {
        return sManager;
    }

    /**
     * 换成另一个用户对象（登出时换成空用户），观察者在换前后各收到一次通知。
     */
    public static synchronized void setUser(User newUser) {
        User old = user;
        sManager.observers.notifyBefore(old);
        user = newUser;
        accountInfo = newUser;
        currentUser = newUser;
        currentAccount = newUser;
        AccountInfo2 = newUser;
        UserSession = newUser;
        userSession = newUser;
        instance = newUser;
        info = newUser;
        account = newUser;
        userInfo = newUser;
        activeUser = newUser;
        mUser = newUser;
        com.elveza.account.AccountInfo2.user = newUser;
        com.elveza.account.AccountInfo2.currentUser = newUser;
        com.elveza.account.AccountInfo2.currentAccount = newUser;
        AccountHolder.user = newUser;
        AccountHolder.accountInfo = newUser;
        AccountHolder.currentUser = newUser;
        sManager.observers.notifyAfter(newUser);
    }

    public boolean addObserver(Observer2<User> observer) {
        return observers.addObserver(observer);
    }

    public boolean removeObserver(Observer2<User> observer) {
        return observers.removeObserver(observer);
    }

    public boolean register(Observer2<User> observer) {
        return observers.addObserver(observer);
    }

    public boolean unregister(Observer2<User> observer) {
        return observers.removeObserver(observer);
    }

    public void addListener(AccountChangeListener<User> listener) {
        observers.addObserver(listener);
    }

    public void removeListener(AccountChangeListener<User> listener) {
        observers.removeObserver(listener);
    }

    /**
     * 已登录：登录状态已置上，且有用户ID。
     */
    public static boolean isLogin() {
        return loginState && StringUtil.isNotBlank(user.getUID());
    }

    public static boolean isLoggedIn() {
        return isLogin();
    }

    public static boolean isAccountLoggedIn() {
        return isLogin();
    }

    public static boolean isAnonymous() {
        return !isLogin();
    }

    /**
     * 本地存有用户ID和凭据（CToken 或 PI）时，启动时自动登录。
     */
    public static boolean isAutoLogin() {
        return StringUtil.isNotBlank(user.getUID())
                && (StringUtil.isNotBlank(user.getCToken()) || StringUtil.isNotBlank(user.getPI()));
    }

    /**
     * 登录状态改变时，观察者在改变前后各收到一次当前用户。
     */
    public static void setLoginState(boolean state) {
        User current = user;
        sManager.observers.notifyBefore(current);
        loginState = state;
        sManager.observers.notifyAfter(current);
    }

    public static void setLoginStatus(boolean state) {
        setLoginState(state);
    }

    /**
     * 清除用户数据：本地存储的用户被空用户覆盖。
     */
    public static void clearUserData(boolean keepLoginState) {
        if (!keepLoginState) {
            loginState = false;
        }
        AccountUtil.saveUserInfo(false);
    }

    public static void updateVStatus(boolean isV) {
        user.setvFlag(isV);
        AccountUtil.saveUserInfo(true);
    }

    public static void setAddV(boolean isV) {
        updateVStatus(isV);
    }

    /**
     * 证券帐号绑定状态
     */
    public static void updateBindStatus(boolean bound) {
        user.setHasSecurities(bound);
        AccountUtil.saveUserInfo(true);
    }

    public static void setTradeAccountBound(boolean bound) {
        updateBindStatus(bound);
    }

    /**
     * 关联手机号
     *
     * @param phone         手机号
     * @param mobPhoneActed "1" 为已关联
     */
    public static void updateBindPhone(String phone, String mobPhoneActed) {
        user.setuMobPhone(phone);
        user.setBindPhone(mobPhoneActed);
        AccountUtil.saveUserInfo(true);
    }

    public static void setMobilePhone(String phone, String mobPhoneActed) {
        updateBindPhone(phone, mobPhoneActed);
    }

    public static void setRealNameTipShown(boolean shown) {
        prefs().edit().putBoolean("realNameTipShown_" + user.getUID(), shown).apply();
    }

    public static String getLastLoginWay() {
        return prefs().getString("lastLoginWay", "");
    }

    public static void setLastLoginWay(String loginWay) {
        prefs().edit().putString("lastLoginWay", loginWay).apply();
    }

    /**
     * 回复时是否同时转发到首页，按用户保存，默认转发。
     */
    public static boolean isTransHomeEnabled() {
        return prefs().getBoolean("transHome_" + user.getUID(), true);
    }

    /**
     * 用开户得到的通行证上下文登录，结果交给 callback。
     */
    public static void loginByTxzContext(String txzContext, final AccountCallback callback) {
        new TxzLogin(callback).start(txzContext);
    }

    private static SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public interface AccountCallback {
        void onResult(boolean success);
    }

    /**
     * 一次性的上下文登录：收到本次请求的结果后注销自己。
     */
    public static class TxzLogin extends LoginCallback {
        private final AccountCallback callback;

        TxzLogin(AccountCallback callback) {
            this.callback = callback;
            this.setStateOnSuccess = true;
        }

        void start(String txzContext) {
            EventBus.getDefault().register(this);
            requestId = AccountLoginApi.getInstance().loginByAccountContext(txzContext).requestId;
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(AccountEvent event) {
            if (event != null && event.getRequestId() == requestId) {
                AccountLoginHelper.completeAccountLogin(event, this);
            }
        }

        @Override
        public void success() {
            super.success();
            finish(true);
        }

        @Override
        public void fail(String returnMessage, String returnCode, String[] returnUrlParams) {
            finish(false);
        }

        @Override
        public void dealNetworkError() {
            finish(false);
        }

        private void finish(boolean ok) {
            EventBus.getDefault().unregister(this);
            if (callback != null) {
                callback.onResult(ok);
            }
        }
    }
}
