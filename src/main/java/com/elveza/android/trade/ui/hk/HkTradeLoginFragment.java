/*
 * Fills in BaseLoginFlow for Hong Kong trading: it uses QuickLoginUnlockPresenter, opens
 * HkTradeLoginActivity with the extra fg_key_flag=fg_flag_gm, and answers quick-login checks
 * through HkTradeAccountManager and LoginSettingUtil.
 */
package com.elveza.android.trade.ui.hk;

import android.content.Intent;

import com.elveza.android.common.presenter.OptionsQueryPresenter;
import com.elveza.android.common.presenter.QuickLoginUnlockPresenter;
import com.elveza.android.common.util.LoginSettingUtil;
import com.elveza.android.hk.trade.activity.HkTradeLoginActivity;
import com.elveza.android.trade.ui.entry.BaseLoginFlow;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.trade.bean.User;

/**
 * 港股交易登陆流程框架类
 */
public class HkTradeLoginFragment extends BaseLoginFlow {

    @Override
    protected OptionsQueryPresenter createPresenter() {
        return new QuickLoginUnlockPresenter();
    }

    @Override
    protected Class getLoginActivityClass() {
        return HkTradeLoginActivity.class;
    }

    @Override
    protected void prepareIntent(Intent intent) {
        // A null intent gets no extra, so the launch goes ahead without the flag.
        if (intent != null) {
            intent.putExtra("fg_key_flag", "fg_flag_gm");
        }
    }

    @Override
    protected boolean isFuncIdValid(String funcId) {
        return HkTradeAccountManager.getInstance().isQuickLoginOpen(funcId);
    }

    @Override
    protected User getCurrentUser() {
        // Returns the one account that HkTradeAccountManager reports as having quick login.
        return HkTradeAccountManager.getInstance().getUniqueQuickLoginAccount();
    }

    @Override
    protected boolean hasSavedAccount() {
        return LoginSettingUtil.hasHkOpenQuickLogin();
    }
}
