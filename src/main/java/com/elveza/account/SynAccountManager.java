/*
 * Singleton that silently logs in again with the stored client and user tokens, then discards
 * itself once the attempt ends. syncAccountData sends the auto-login request and records its
 * requestId in the SynCallback. onEvent matches AccountEvents on that id and passes them to
 * AccountLoginHelper.completeAccountLogin, whose outcome methods all call release. Building the
 * instance registers it with EventBus, so it must be obtained through getInstance.
 */
package com.elveza.account;

import com.elveza.account.login.AccountLoginApi;
import com.elveza.account.login2.AccountLoginHelper;
import com.elveza.account.login2.LoginCallback;
import com.elveza.account.result.AccountEvent;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.log.Logger3;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 帐号同步管理器
 */
public class SynAccountManager {
    private static volatile SynAccountManager instance;
    /**
     * Holds the awaited requestId; release nulls it so that late events are dropped.
     */
    private SynCallback callback;

    public static SynAccountManager getInstance() {
        if (instance == null) {
            synchronized (SynAccountManager.class) {
                if (instance == null) {
                    instance = new SynAccountManager();
                }
            }
        }
        return instance;
    }

    private SynAccountManager() {
        callback = new SynCallback();
        EventBus.getDefault().register(this);
    }

    /**
     * Both tokens must be non-blank; otherwise it releases without a request.
     */
    public void syncAccountData() {
        String ctoken = AccountManager.user.getCToken();
        String utoken = AccountManager.user.getUToken();
        if (StringUtil.isNotBlank(ctoken) && StringUtil.isNotBlank(utoken)) {
            Logger3.log("SynAccountManager", "synAccountData uid=" + AccountManager.user.getUID());
            EMRequest request = AccountLoginApi.getInstance().autoLoginByCToken(AccountManager.user.getUID(), ctoken, utoken);
            // Read into a local because release can null the field between the check and the
            // write.
            SynCallback cb = callback;
            if (cb != null) {
                cb.requestId = request.requestId;
            }
        } else {
            release();
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(AccountEvent event) {
        if (event == null) {
            return;
        }
        SynCallback cb = callback;
        // Only the event answering the recorded request is handled.
        if (cb != null && cb.requestId == event.getRequestId()) {
            AccountLoginHelper.completeAccountLogin(event, cb);
            return;
        }
    }

    /**
     * Static and synchronized so repeated calls are harmless: after the first, instance is null
     * and it returns.
     */
    public static synchronized void release() {
        if (instance == null) {
            return;
        }
        EventBus.getDefault().unregister(instance);
        instance.callback = null;
        instance = null;
    }

    /**
     * Every outcome, including network errors, ends the sync by releasing.
     */
    private class SynCallback extends LoginCallback {

        @Override
        public void dealNetworkError() {
            release();
        }

        @Override
        public void success() {
            release();
        }

        @Override
        public void fail(String userInfo, String msgTilte, String[] strs) {
            release();
        }
    }

}
