/*
 * Supplies the trade-account specifics of a login flow: a QuickLoginPresenter,
 * TradeLoginActivityV2 as the login screen, and account checks answered by UserInfo and
 * LoginSettingUtil. TradeFrameEntry creates it as its navigator. Gesture and fingerprint
 * authentication each build an intent to TradeLoginActivityV2 that carries the account in funcId.
 */
package com.elveza.android.trade.ui.entry.quicklogin;

import android.content.Intent;
import android.widget.TextView;

import com.elveza.android.common.util.LoginSettingUtil;
import com.elveza.android.common.presenter.OptionsQueryPresenter;
import com.elveza.android.common.presenter.QuickLoginPresenter;
import com.elveza.android.trade.R;
import com.elveza.android.trade.ui.entry.BaseLoginFlow;
import com.elveza.android.tradelogin2.TradeLoginActivityV2;
import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.common.UserInfo;

public class BiometricLoginEntry extends BaseLoginFlow {

    @Override
    protected OptionsQueryPresenter createPresenter() {
        // A null args, or args without the key, gives false, because Bundle.getBoolean returns
        // false for a missing key.
        boolean postSettingEvent = args != null ? args.getBoolean("BUNDLE_KEY_POST_SETTING_EVENT") : false;
        return new QuickLoginPresenter(postSettingEvent);
    }

    @Override
    protected Class getLoginActivityClass() {
        return TradeLoginActivityV2.class;
    }

    @Override
    protected User getCurrentUser() {
        // The current user is UserInfo's unique quick-login account, not necessarily the logged-in
        // one.
        return UserInfo.getInstance().getUniqueQuickLoginAccount();
    }

    @Override
    protected boolean hasSavedAccount() {
        // Whether an account is saved depends only on quick login being open for trade accounts.
        return LoginSettingUtil.hasOpenQuickLogin();
    }

    @Override
    protected boolean isFuncIdValid(String funcId) {
        return UserInfo.getInstance().isQuickLoginOpen(funcId);
    }

    @Override
    protected void setupProgressView(TextView view) {
        if (view != null) {
            // A null view is skipped; only the progress text is set.
            view.setText(R.string.trade_login_fingerpirnt_open_progress_validating_v2);
        }
    }

    @Override
    protected void startGestureAuth() {
        if (getContext() != null) {
            Intent i = new Intent();
            prepareIntent(i);
            i.putExtra("KEY_LOGIN_STYLE", "LOGIN_STYLE_GESTURE");
            i.putExtra("process", "process_gesture_auth");
            i.putExtra("fg_key_account", funcId);
            if (args != null) {
                // Switching accounts is allowed unless the flow was opened by a timeout; when args
                // is null the extra is left out entirely.
                i.putExtra("fg_is_can_switch_account", !args.getBoolean("istimeout", false));
            }
            i.setClass(getContext(), TradeLoginActivityV2.class);
            launchIntent(i);
        }
    }

    @Override
    protected void startFingerprintAuth() {
        if (getContext() != null) {
            Intent i = new Intent();
            prepareIntent(i);
            i.putExtra("KEY_LOGIN_STYLE", "LOGIN_STYLE_FINGERPRINT");
            // The same intent as the gesture path, except for the login style and process values.
            i.putExtra("process", "process_fingerprint_auth");
            i.putExtra("fg_key_account", funcId);
            if (args != null) {
                i.putExtra("fg_is_can_switch_account", !args.getBoolean("istimeout", false));
            }
            i.setClass(getContext(), TradeLoginActivityV2.class);
            launchIntent(i);
        }

    }
}
