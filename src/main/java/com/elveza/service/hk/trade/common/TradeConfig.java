package com.elveza.service.hk.trade.common;

import com.elveza.service.hk.trade.manager.HkTradeAccountManager;

/**
 * 港股交易请求里的账号参数: 资金账号即当前登录的港股资金账号(与 EntrustParamsRequest 的首个参数相同)
 */
public class TradeConfig {

    public static String getFundId() {
        String fundId = HkTradeAccountManager.getInstance().getCurrentFundId();
        return fundId == null ? "" : fundId;
    }

    public static String getAccountId() {
        return getFundId();
    }

    public static String getAccountNo() {
        return getFundId();
    }
}
