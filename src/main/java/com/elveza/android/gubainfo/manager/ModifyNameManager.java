/*
 * Changes the current user's nickname and reports the result once to a Handler. A single lazily
 * created instance registers on the EventBus in its constructor. send fires the change with the
 * current user's tokens and keeps the request id. onEvent passes only the matching AccountEvent to
 * the account handler together with an inner listener. Every outcome of that listener ends in
 * dealCallBack, which shows a toast, messages the handler and clears the instance.
 */
package com.elveza.android.gubainfo.manager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.elveza.account.AccountManager;
import com.elveza.account.api.AccountApi;
import com.elveza.account.event.AccountEvent;
import com.elveza.account.handler.AccountEventHandler;
import com.elveza.account.handler.AccountLoginListener;
import com.elveza.android.util.EMToast;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ModifyNameManager {

    private static volatile ModifyNameManager mInstance = null;
    private String mName;
    private Handler mHandler;
    private AccountLoginHelper accountLoginHelper;
    public static final String TAG_IS_SUCCESS = "isSuccess";
    public static final String TAG_CHANGED_NAME = "changedName";

    public static ModifyNameManager getInstance(String newName) {
        // Double-checked locking on the volatile field creates the single instance; the name is
        // overwritten on every call, so the last getInstance before send decides which name is
        // sent.
        if (mInstance == null) {
            synchronized (ModifyNameManager.class) {
                if (mInstance == null) {
                    mInstance = new ModifyNameManager();
                }
            }
        }
        mInstance.mName = newName;
        return mInstance;
    }

    private ModifyNameManager() {
        EventBus.getDefault().register(this);
    }

    public void send(Handler handler) {
        this.mHandler = handler;
        if (accountLoginHelper == null) {
            accountLoginHelper = new AccountLoginHelper();
        }
        // Only the id of the returned request is kept, because that id is what onEvent matches.
        accountLoginHelper.requestId = AccountApi.getInstance().modifyNickName(AccountManager.currentUser.getCToken(), AccountManager.currentUser.getUToken(), mName).requestId;
    }

    /**
     * 响应
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(AccountEvent event) {
        if (event == null) {
            return;
        }
        // A null helper means send was never called or clear has already run.
        if (accountLoginHelper == null || accountLoginHelper.requestId != event.getRequestId()) {
            return;
        }
        AccountEventHandler.handle(event, accountLoginHelper);
    }

    public void clear() {
        // Unregistering and nulling mInstance means the next getInstance builds a fresh instance,
        // which registers again in its constructor.
        EventBus.getDefault().unregister(this);
        accountLoginHelper = null;
        mInstance = null;
    }

    public Message getMsg(boolean isSuccess, String changedName) {
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putBoolean(TAG_IS_SUCCESS, isSuccess);
        bundle.putSerializable(TAG_CHANGED_NAME, changedName);
        message.obj = bundle;
        return message;
    }

    private void dealCallBack(String msg, boolean isSuccess) {
        if (msg == null) {
            msg = "网络可能出问题了";
        }
        EMToast.show(msg);
        // The handler receives the user's current nickname, or an empty string when it is null,
        // rather than the requested name; on success the toast says the change awaits review.
        String s = AccountManager.currentUser.getNickName();
        if (mHandler != null) {
            Message message = getMsg(isSuccess, s == null ? "" : s);
            mHandler.sendMessage(message);
            mHandler = null;
        }
        clear();

    }

    /**
     * 帐户逻辑
     */
    private class AccountLoginHelper extends AccountLoginListener {

        @Override
        public void dealNetworkError() {
            dealCallBack("网络可能出问题了", false);
        }

        @Override
        public void success() {
            dealCallBack("修改已递交，需经审核后生效", true);
        }

        @Override
        public void fail(String errorType, String errorMsg, String[] errorParam) {
            // The error type, not the error message, becomes the toast text; a null type falls
            // back to the network message in dealCallBack.
            dealCallBack(errorType, false);
        }
    }
}
