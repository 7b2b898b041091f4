/*
 * Login settings screen for A-share accounts that fills two hooks of TradeLoginSettingFragment:
 * the selected account is UserInfo's current or last logged-in user, and adding an account opens
 * TradeFrameEntry for a result with FORCE_NORMAL_LOGIN set in the bundle.
 */
package com.elveza.android.common.fragment;

import android.os.Bundle;

import com.elveza.android.trade.ui.entry.quicklogin.TradeFrameEntry;
import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.common.UserInfo;

/**
 *
 * <p>
 * 功能描述 A股登录设置界面
 * <p>
 */
public class TradeAloginSettingFragment extends TradeLoginSettingFragment {

    public TradeAloginSettingFragment() {
    }

    @Override
    protected User getSelectedUser() {
        return UserInfo.getInstance().getCurrentOrLastLoginUser();
    }

    @Override
    protected void onAddAccount() {
        // 加入账号，强制进入普通登录
        Bundle bundle = new Bundle();
        bundle.putBoolean("FORCE_NORMAL_LOGIN", true);
        TradeFrameEntry entry = new TradeFrameEntry();
        entry.enterForResult(this, 4, false, null, bundle);
    }
}
