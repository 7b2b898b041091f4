/*
 * Fills a caller-supplied map with the trade login state whenever the collect hook fires; the enum
 * holds its only instance. It asks the TradeConfig service whether the main or Hk account is
 * logged in, and adds entries only when at least one is. It then writes the online-time position
 * of the current main user plus the fingerprint and gesture login switches as "1" or "0".
 */
package com.elveza.android.trade.impl;

import android.content.Context;

import com.elveza.android.common.util.LoginSettingUtil;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.module.collect.CollectListener;
import com.elveza.android.trade.callback.TradeConfig;
import com.elveza.android.util.AppContextHolder;
import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.manager.TradeLocalManager;

import java.util.Map;

/**
 * 收集交易的状态信息
 */
public enum TradeStateInfoCollector implements CollectListener {
    INSTANCE;

    @Override
    public void onCollect(Map<String, Object> map) {
        collectTradeLoginStateInfo(map);
    }

    private void collectTradeLoginStateInfo(Map<String, Object> map) {
        TradeConfig tradeConfig = ModuleRouter.getService(TradeConfig.class);
        boolean isLoginOAm = tradeConfig.isReady();
        boolean isLoginHkUsa = tradeConfig.isInitialized();

        if (isLoginOAm || isLoginHkUsa) {
            Context context = AppContextHolder.getContext();
            // A null app context leaves the map untouched.
            if (context == null)
                return;
            UserInfo userInfo = UserInfo.getInstance();
            // The user is looked up by the main key func even when only Hk is logged in; a null
            // user leaves out "bczxsc", but the switch flags are still written.
            User user = userInfo.getCurrentUser(userInfo.getKeyFunc());
            if (user != null) {
                map.put("bczxsc", TradeLocalManager.getTradeOnlineTimePosition(context, user.getUserId()));
            }
            map.put("zwdl", LoginSettingUtil.isFingerprintOpen(context) ? "1" : "0");
            map.put("ssdl", LoginSettingUtil.isGestureOpen(context) ? "1" : "0");
        }
    }
}
