package com.elveza.emlive.common.utils;

import com.elveza.emlive.sdk.account.model.Account;

public class AccountSyncHelper {

    public interface Callback {
    }

    public AccountSyncHelper(Object arg0) {
    }

    public Object sync(Account arg0) {
        return null;
    }
}
