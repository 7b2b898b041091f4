package com.elveza.emlive.live.presenter.impl;

import android.app.Activity;
import android.content.Intent;

import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.home.view.activity.LoginActivity;
import com.elveza.emlive.sdk.account.AccountManager;

/**
 * Checks how a live screen was opened: a live room needs a channel (its id or its record), the
 * million show needs a signed-in user and asks for the sign-in first. The screen closes when the
 * sign-in is given up.
 */
public class LiveEntryHelper {

    public static final int REQUEST_LOGIN = 0x4c45;

    /**
     * Speaking in the million show needs a certified real name: on, the live account's own flag
     * (User.isAuth) tells; off, the host app's certification (RealNameHelper).
     */
    public static boolean useAccountAuth;

    private Activity activity;
    private final boolean million;
    private int source;

    public LiveEntryHelper(Activity activity, boolean million) {
        this.activity = activity;
        this.million = million;
    }

    /** @return false when the screen cannot show anything for this intent */
    public boolean handleIntent(Intent intent, Activity activity) {
        if (intent == null) {
            return false;
        }
        source = intent.getIntExtra("from", intent.getIntExtra("source", 0));
        if (million) {
            if (!AccountManager.isLoggedIn()) {
                activity.startActivityForResult(new Intent(activity, LoginActivity.class), REQUEST_LOGIN);
            }
            return true;
        }
        return intent.getIntExtra("channelId", -1) >= 0 || intent.getSerializableExtra("channel") != null;
    }

    /** Where the screen was opened from (the "from" extra). */
    public int getSource() {
        return source;
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity) {
        if (requestCode == REQUEST_LOGIN && (resultCode != Activity.RESULT_OK && !AccountManager.isLoggedIn())) {
            activity.finish();
        }
    }

    /** Asks for the sign-in; the answer comes back to handleActivityResult. */
    public void showLogin(Activity activity) {
        activity.startActivityForResult(new Intent(activity, LoginActivity.class), REQUEST_LOGIN);
    }

    /** Whether the signed-in account has a phone number bound (speaking in a room needs one). */
    public boolean isPhoneBound() {
        String phone = AccountManager.getAccount().getPhone();
        return phone != null && phone.length() > 0;
    }

    public void showBindPhone(Activity activity) {
        Navigator.openBindPhone(activity);
    }

    public void release() {
        activity = null;
    }
}
