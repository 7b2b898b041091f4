package com.elveza.android.push.settings;

import com.elveza.account.AccountManager;
import com.elveza.android.push.PushFlag;

/**
 * The app's push switch as the screens read it.
 */
public class PushSettings {

    private PushSettings() {
    }

    /**
     * Push is on when the flags stored for the current account's UID are greater than zero (as
     * the system settings page shows it).
     */
    public static boolean isPushEnabled() {
        return PushFlag.readFlagsForUid(AccountManager.currentAccount.getUID()) > 0;
    }
}
