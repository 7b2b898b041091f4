package com.elveza.android.trade.module;

import com.elveza.service.hk.trade.bean.HkUser;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.common.UserInfo;

import java.util.Map;

/**
 * TradeLauncherModule 的实现: 身份取自 A 股和港股的本地账户记录.
 */
public class TradeLauncherModuleImpl implements TradeLauncherModule {

    @Override
    public boolean isTradeUser() {
        Map<String, User> users = UserInfo.getInstance().getUserHashMap();
        return users != null && !users.isEmpty();
    }

    @Override
    public boolean isFundUser() {
        return UserInfo.getInstance().isUserAvailable();
    }

    @Override
    public boolean isDealUser() {
        if (isTradeUser()) {
            return true;
        }
        Map<String, HkUser> hkUsers = HkTradeAccountManager.getInstance().getUserHashMap();
        return hkUsers != null && !hkUsers.isEmpty();
    }
}
