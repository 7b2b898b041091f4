package com.elveza.emlive.user.data;

import com.elveza.android.util.PrefUtil;
import com.elveza.emlive.common.util.SelectedStockManager;
import com.elveza.emlive.sdk.SdkManager;
import com.elveza.emlive.sdk.directmessage.prefs.DmPrefKeys;

/**
 * What the live module keeps for the signed-in user on this device (the stocks picked for a live,
 * the direct message sync point, the talks known); clear drops it all at sign-out.
 */
public class UserDataManager {

    private static final UserDataManager INSTANCE = new UserDataManager();

    public static UserDataManager getInstance() {
        return INSTANCE;
    }

    /** Must run while the account is still there: the keys are the account's own. */
    public void clear() {
        SelectedStockManager.clear();
        PrefUtil.remove(DmPrefKeys.latestMessageIdKey());
        SdkManager.getMessageService().clearUsers();
    }
}
