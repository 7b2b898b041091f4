/*
 * Login settings screen for Hong Kong accounts that fills two hooks of TradeLoginSettingFragment:
 * the selected account is HkTradeAccountManager's current or last logged-in user, and adding an
 * account opens HkTradeFragment for a result with FORCE_NORMAL_LOGIN set in the bundle.
 */
package com.elveza.android.common.fragment;

import android.os.Bundle;

import com.elveza.android.trade.ui.hk.HkTradeFragment;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.trade.bean.User;

/**
 *
 * <p>
 * 功能描述 港股登录设置界面
 * <p>
 */
public class TradeHkLoginSettingFragment extends TradeLoginSettingFragment {

    public TradeHkLoginSettingFragment() {
    }

    @Override
    protected User getSelectedUser() {
        return HkTradeAccountManager.getInstance().getCurrentOrLastLoginUser();
    }

    @Override
    protected void onAddAccount() {
        // 加入账号，强制进入普通登录
        Bundle bundle = new Bundle();
        bundle.putBoolean("FORCE_NORMAL_LOGIN", true);
        HkTradeFragment entry = new HkTradeFragment();
        entry.enterForResult(this, 4, false, null, bundle);
    }
}
