/*
 * Sets up the quick-login settings screen for accounts kept by the UserInfo singleton. The base
 * settings fragment reads the account id, the password field and an online-time value through the
 * getters below. Each of these is taken from the current or last logged-in user. initData attaches
 * a QuickLoginOpenPresenter2 to this view. After a gesture is set up successfully, quick login is
 * turned off for every user through UserInfo, and the account list is then refreshed.
 */
package com.elveza.android.common.fragment.v2.login.a;

import android.os.Bundle;

import com.elveza.android.common.util.MarketCodeConstants;
import com.elveza.android.common.fragment.v2.login.TradeLoginSettingFragmentV2;
import com.elveza.android.common.presenter.QuickLoginOpenPresenter2;
import com.elveza.android.trade.ui.entry.quicklogin.TradeFrameEntry;
import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.manager.TradeLocalManager;

public class TradeAloginSettingFragmentV2 extends TradeLoginSettingFragmentV2 {
    @Override
    protected User getSelectedUser() {
        return UserInfo.getInstance().getCurrentOrLastLoginUser();
    }

    @Override
    protected void onAddAccount() {
        Bundle bundle = new Bundle();
        // Both flags go to TradeFrameEntry in the bundle, so adding an account opens a normal
        // login with no account filled in.
        bundle.putBoolean("FORCE_NORMAL_LOGIN", true);
        bundle.putBoolean("NOT_FILL_ACCOUNT", true);
        new TradeFrameEntry().enterForResult(this, 4, false, null, bundle);
    }

    @Override
    protected void initData() {
        presenter = new QuickLoginOpenPresenter2();
        presenter.setView(this);
    }

    @Override
    protected String getAccountId() {
        User user = getSelectedUser();
        // With no selected user, the id, sub id and extra fall back to empty strings instead of
        // null.
        return user != null ? user.getUserId() : "";
    }

    @Override
    protected String getAccountSubId() {
        User user = getSelectedUser();
        return user != null ? user.getPassword() : "";
    }

    @Override
    protected String getAccountExtra() {
        return getOnlineTimeValue(getAccountId());
    }

    protected String getOnlineTimeValue(String accountId) {
        // The stored position is clamped into the array: a negative value becomes 0, and a value
        // past the end becomes the last index. For example, with four intervals, position 9
        // returns values[3] as a string.
        int index = getOnlineTimePosition(accountId);
        if (index < 0) {
            index = 0;
        }
        int[] values = getOnlineTimeValues();
        index = index >= values.length ? values.length - 1 : index;
        return values[index] + "";
    }

    protected int getOnlineTimePosition(String accountId) {
        return TradeLocalManager.getTradeOnlineTimePosition(mActivity, accountId);
    }

    protected int[] getOnlineTimeValues() {
        return MarketCodeConstants.refreshIntervals;
    }

    @Override
    protected void fillBundle(Bundle bundle) {
        if (bundle != null) {
            // The "agu" source type is written only when a bundle is supplied; a null bundle is
            // ignored.
            bundle.putString("sourceType", "agu");
        }
    }

    @Override
    protected void onGestureSetupSuccess() {
        UserInfo.getInstance().closeAllUserQuickLogin();
        refreshAccountList();
    }
}
