package com.elveza.account;

import com.elveza.account.login2.AccountLoginHelper;
import com.elveza.account.login2.AccountUtil;
import com.elveza.account.login2.LoginCallback;
import com.elveza.account.result.AccountEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 自动登录的结果处理: 发出自动登录请求 (AccountLoginHelper.autoLogin), 收到本次请求的帐号事件后交给
 * AccountLoginHelper.completeAccountLogin; 成功时置登录状态并保存用户, 被服务端拒绝(凭证失效)时清除登录状态,
 * 网络错误时保持原状态, 下次启动再试。
 */
public class AccountEventHandler {

    private static final AccountEventHandler INSTANCE = new AccountEventHandler();

    private final AutoLogin autoLogin = new AutoLogin();

    protected AccountEventHandler() {
    }

    public static AccountEventHandler getInstance() {
        return INSTANCE;
    }

    public void autoLogin() {
        autoLogin.start();
    }

    /**
     * Subscribed only while a request is out. A retry inside completeAccountLogin replaces
     * requestId, and the reply to the retry is handled the same way.
     */
    public static class AutoLogin extends LoginCallback {
        private boolean registered;

        private AutoLogin() {
            setStateOnSuccess = true;
        }

        synchronized void start() {
            if (!registered) {
                EventBus.getDefault().register(this);
                registered = true;
            }
            requestId = AccountLoginHelper.autoLogin();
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
            AccountUtil.saveUserInfo(true);
            finish();
        }

        @Override
        public void fail(String returnMessage, String returnCode, String[] returnUrlParams) {
            AccountManager.setLoginState(false);
            finish();
        }

        @Override
        public void dealNetworkError() {
            finish();
        }

        private synchronized void finish() {
            if (registered) {
                EventBus.getDefault().unregister(this);
                registered = false;
            }
        }
    }
}
