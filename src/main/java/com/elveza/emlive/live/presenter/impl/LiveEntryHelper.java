package com.elveza.emlive.live.presenter.impl;

import android.app.Activity;
import android.content.Intent;

import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.home.view.activity.LoginActivity;
import com.elveza.emlive.live.view.LiveEntryView;
import com.elveza.emlive.sdk.ApiClient;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.million.model.MillionMoney;
import com.elveza.emlive.sdk.million.model.MillionUserState;

/**
 * Checks how a live screen was opened: a live room needs a channel (its id or its record), the
 * million show needs a signed-in user and asks for the sign-in first. The screen closes when the
 * sign-in is given up. Once the million show's user is signed in, the player's state and prize
 * money are loaded from the live server for the screen.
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

    static class UserStateResult {
        int code;
        String msg;
        MillionUserState data;
    }

    static class MoneyResult {
        int code;
        String msg;
        MillionMoney data;
    }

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
            } else {
                loadPlayer();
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
        if (requestCode == REQUEST_LOGIN && million && (resultCode != Activity.RESULT_OK && !AccountManager.isLoggedIn())) {
            activity.finish();
        } else if (requestCode == REQUEST_LOGIN && million && AccountManager.isLoggedIn()) {
            loadPlayer();
        }
    }

    /**
     * The million player's state (revive cards, weekly rank, invite code) and prize money, handed to
     * the screen's LiveEntryView; a state that fails or is refused comes as null, money only when
     * loaded.
     */
    private void loadPlayer() {
        ApiClient.post("million/userstate", ApiClient.params(), UserStateResult.class,
                new ApiClient.ResultCallback<UserStateResult>() {
                    @Override
                    public void onResult(boolean ok, UserStateResult result) {
                        if (activity instanceof LiveEntryView) {
                            boolean loaded = ok && result.code == 0 && result.data != null;
                            ((LiveEntryView) activity).onUserStateLoaded(loaded ? result.data : null,
                                    ok ? result.msg : null);
                        }
                    }
                });
        ApiClient.post("million/money", ApiClient.params(), MoneyResult.class,
                new ApiClient.ResultCallback<MoneyResult>() {
                    @Override
                    public void onResult(boolean ok, MoneyResult result) {
                        if (ok && result.code == 0 && result.data != null && activity instanceof LiveEntryView) {
                            ((LiveEntryView) activity).onMoneyLoaded(result.data, result.msg);
                        }
                    }
                });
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
