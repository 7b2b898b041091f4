/*
 * Sets up the quick-login settings screen for accounts kept by HkTradeAccountManager. The base
 * settings fragment reads the account id, the password field and an online-time value through the
 * getters below. Each of these is taken from that manager's current or last logged-in user.
 * initData attaches a QuickLoginOpenPresenter to this view. After a gesture is set up
 * successfully, quick login is turned off for every user of that manager, and the account list is
 * then refreshed.
 */
package com.elveza.android.common.fragment.v2.login.hk;

import android.os.Bundle;

import com.elveza.android.common.util.MarketCodeConstants;
import com.elveza.android.common.fragment.v2.login.TradeLoginSettingFragmentV2;
import com.elveza.android.common.presenter.QuickLoginOpenPresenter;
import com.elveza.android.trade.ui.hk.HkTradeFragment;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.hk.trade.manager.HkTradeLocalManager;
import com.elveza.service.trade.bean.User;

public class TradeHkLoginSettingFragmentV2 extends TradeLoginSettingFragmentV2 {

    @Override
    protected User getSelectedUser() {
        return HkTradeAccountManager.getInstance().getCurrentOrLastLoginUser();
    }

    @Override
    protected void onAddAccount() {
        Bundle bundle = new Bundle();
        // Only the normal-login flag is passed to HkTradeFragment here; unlike the other settings
        // screen, no flag is set to keep the account unfilled.
        bundle.putBoolean("FORCE_NORMAL_LOGIN", true);
        new HkTradeFragment().enterForResult(this, 4, false, null, bundle);
    }

    @Override
    protected void initData() {
        presenter = new QuickLoginOpenPresenter();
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
        // The position stored by HkTradeLocalManager is clamped into the array: a negative value
        // becomes 0, and a value past the end becomes the last index. For example, with four
        // intervals, position 9 returns values[3].
        int index = getOnlineTimePosition(accountId);
        if (index < 0) {
            index = 0;
        }
        int[] values = getOnlineTimeValues();
        index = index >= values.length ? values.length - 1 : index;
        return values[index] + "";
    }

    protected int getOnlineTimePosition(String accountId) {
        return HkTradeLocalManager.getTradeOnlineTimePosition(mActivity, accountId);
    }

    protected int[] getOnlineTimeValues() {
        return MarketCodeConstants.refreshIntervals;
    }

    @Override
    protected void fillBundle(Bundle bundle) {
        if (bundle != null) {
            // The "hkUsa" source type is written only when a bundle is supplied.
            bundle.putString("sourceType", "hkUsa");
        }
    }

    @Override
    protected void onGestureSetupSuccess() {
        HkTradeAccountManager.getInstance().closeAllUserQuickLogin();
        refreshAccountList();
    }

}
