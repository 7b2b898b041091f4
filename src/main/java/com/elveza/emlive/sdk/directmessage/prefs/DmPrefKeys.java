package com.elveza.emlive.sdk.directmessage.prefs;

import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;

/**
 * Preference keys of the direct messages; each is kept apart for the signed-in user.
 */
public final class DmPrefKeys {

    private DmPrefKeys() {
    }

    /** The id of the newest message synced for the current user. */
    public static String latestMessageIdKey() {
        Account account = AccountManager.getAccount();
        String uid = account == null || account.getUid() == null ? "" : account.getUid();
        return "dm_latest_message_id_" + uid;
    }
}
