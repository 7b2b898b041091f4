package com.elveza.emlive.common.utils;

import com.elveza.emlive.sdk.SdkManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.user.UserEvent;

import de.greenrobot.event.EventBus;

/**
 * Brings the live user of a signed-in account up to date (SdkManager's user service) and tells
 * the callback how it went.
 */
public class AccountSyncHelper {

    public interface Callback {
        void onSuccess();

        void onFailure();
    }

    private final Callback callback;

    public AccountSyncHelper(Callback callback) {
        this.callback = callback;
    }

    public void sync(Account account) {
        if (account == null || account.getUid() == null) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }
        EventBus.getDefault().register(this);
        SdkManager.getUserService().syncUser(account.getUid());
    }

    public void onEvent(UserEvent event) {
        if (event.type != 1) {
            return;
        }
        EventBus.getDefault().unregister(this);
        if (callback != null) {
            if (event.success) {
                callback.onSuccess();
            } else {
                callback.onFailure();
            }
        }
    }
}
