/*
 * Static entry point for the trade HTTP calls: each public method forwards to the matching method
 * of one CreditPriceUtil proxy, which ServiceFactory creates on first use and later calls reuse.
 * For most calls it fills the two leading header arguments itself, using the session token and the
 * current fund id. Both are read from HkTradeAccountManager at the moment a call is built, so the
 * account state must be set before a request is prepared. publicKey and customer take the user id
 * from the caller instead. Each method only returns an unexecuted Retrofit Call, and the caller
 * executes it and handles the response.
 */
package com.elveza.service.hk.trade.api2;

import com.elveza.android.network.connect.http.client.service.factory.ServiceFactory;
import com.elveza.service.hk.trade.bean.BaseListResponse;
import com.elveza.service.hk.trade.bean.Customer;
import com.elveza.service.hk.trade.bean.HkPublicKey;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;

import java.util.List;
import java.util.Map;
import retrofit2.Call;

/**
 * Holds no instance state; every member is static and shares the one cached proxy.
 */
public class BaseTableAdapter {

    /**
     * Retrofit proxy for the endpoint interface; null until getService first runs.
     */
    private static CreditPriceUtil service;

    private static CreditPriceUtil getService() {
        // The first request method to run builds the proxy, and that same instance then serves
        // every later request.
        if (service == null) {
            service = ServiceFactory.create(CreditPriceUtil.class);
        }
        return service;
    }

    /**
     * 获取密钥
     */
    public static Call<BaseListResponse<HkPublicKey>> publicKey(String userId, String protocolHost, Map<String, String> params) {
        // The caller supplies the userId header value directly, and no session header is sent
        // because the interface method declares none.
        return getService().publicKey(userId, protocolHost, params);
    }

    public static Call<BaseListResponse<Customer>> customer(String userId, String protocolHost, Map<String, String> params) {
        return getService().customer(userId, protocolHost, params);
    }

    /**
     * 查询客户信息
     */
    public static Call customerInfo(String protocolHost, Map<String, String> params) {
        // Argument order matters: the token fills the em_tg_session header and the fund id fills
        // the userId header, matching the order the interface declares them in.
        return getService().customerInfo(getToken(), getFundId(), protocolHost, params);
    }

    /**
     * 发短信验证码
     */
    public static Call phoneCaptcha(String protocolHost, Map<String, String> params) {
        return getService().phoneCaptcha(getToken(), getFundId(), protocolHost, params);
    }

    /**
     * 校验验证码
     */
    public static Call verifyPhoneCaptcha(String protocolHost, Map<String, String> params) {
        return getService().verifyPhoneCaptcha(getToken(), getFundId(), protocolHost, params);
    }

    /**
     * 设备登记
     */
    public static Call deviceRegist(String protocolHost, Map<String, String> params) {
        return getService().deviceRegist(getToken(), getFundId(), protocolHost, params);
    }

    /**
     * 发送声音验证码
     */
    public static Call voicePhoneCaptcha(String protocolHost, Map<String, String> params) {
        return getService().voicePhoneCaptcha(getToken(), getFundId(), protocolHost, params);
    }

    /**
     * 当日委托
     */
    public static Call dailyEntrust(String protocolHost, Map<String, String> params) {
        return getService().dailyEntrust(getToken(), getFundId(), protocolHost, params);
    }

    /**
     * 持仓
     */
    public static Call position(String protocolHost, Map<String, String> params) {
        return getService().position(getToken(), getFundId(), protocolHost, params);
    }

    /**
     * 成交查询
     */
    public static Call dailyDeal(String protocolHost, Map<String, String> params) {
        return getService().dailyDeal(getToken(), getFundId(), protocolHost, params);
    }

    /**
     * 买卖委托
     */
    public static Call buySellEntrust(String protocolHost, Map<String, String> params) {
        return getService().buySellEntrust(getToken(), getFundId(), protocolHost, params);
    }

    /**
     * 撤单补单改单
     */
    public static Call revoke(String protocolHost, Map<String, String> params) {
        return getService().revoke(getToken(), getFundId(), protocolHost, params);
    }

    /**
     * 批量撤单
     */
    public static Call batchRevoke(String protocolHost, List items) {
        // The list itself becomes the request body, instead of a parameter map as in the other
        // calls.
        return getService().batchRevoke(getToken(), getFundId(), protocolHost, items);
    }

    /**
     * 股票查询
     */
    public static Call stockInfo(String protocolHost, Map<String, String> params) {
        return getService().stockInfo(getToken(), getFundId(), protocolHost, params);
    }

    /**
     * 买卖股数查询
     */
    public static Call buySellCount(String protocolHost, Map<String, String> params) {
        return getService().buySellCount(getToken(), getFundId(), protocolHost, params);
    }

    /**
     * 可撤委托查询
     */
    public static Call revocableEntrust(String protocolHost, Map<String, String> params) {
        return getService().revocableEntrust(getToken(), getFundId(), protocolHost, params);
    }

    /**
     * 总资产查询
     */
    public static Call totalAccountInfo(String protocolHost, Map<String, String> params) {
        return getService().totalAccountInfo(getToken(), getFundId(), protocolHost, params);
    }

    /**
     * 可用资金查询
     */
    public static Call usableMoney(String protocolHost, Map<String, String> params) {
        return getService().usableMoney(getToken(), getFundId(), protocolHost, params);
    }

    /**
     * 新股申购数量查询
     */
    public static Call ipoCount(String protocolHost, Map<String, String> params) {
        return getService().ipoCount(getToken(), getFundId(), protocolHost, params);
    }

    /**
     * 历史成交查询
     */
    public static Call historyDeal(String protocolHost, Map<String, String> params) {
        return getService().historyDeal(getToken(), getFundId(), protocolHost, params);
    }

    /**
     * 历史委托查询
     */
    public static Call dailyEntrustList(String protocolHost, Map<String, String> params) {
        return getService().dailyEntrustList(getToken(), getFundId(), protocolHost, params);
    }

    /**
     * 开通快捷登录
     */
    public static Call quickLoginOpen(String protocolHost, Map<String, String> params) {
        // Only the fund id is passed, as the userId header, and no token is sent because the
        // interface method has no session header; quickLoginUnlock works the same way.
        return getService().quickLoginOpen(getFundId(), protocolHost, params);
    }

    /**
     * 解锁快捷登录
     */
    public static Call quickLoginUnlock(String protocolHost, Map<String, String> params) {
        return getService().quickLoginUnlock(getFundId(), protocolHost, params);
    }

    /**
     * 交易时限修改
     */
    public static Call timeOutUpdate(String protocolHost, Map<String, String> params) {
        return getService().timeOutUpdate(getToken(), getFundId(), protocolHost, params);
    }

    public static Call hkMisc(String protocolHost, Map<String, String> params) {
        return getService().hkMisc(getToken(), getFundId(), protocolHost, params);
    }

    /**
     * 查询客户是否可以开通融资融券
     */
    public static Call rzWhiteList(String protocolHost, Map<String, String> params) {
        return getService().rzWhiteList(getToken(), getFundId(), protocolHost, params);
    }

    /**
     * 【融资】投资者调查问卷风险测试结果
     */
    public static Call questionnaireDetermine(String protocolHost, Map<String, String> params) {
        // The interface types this response as a BaseResponse rather than a BaseListResponse, and
        // its path has no api segment, so its response shape differs from the list-based calls.
        return getService().questionnaireDetermine(getToken(), getFundId(), protocolHost, params);
    }


    /**
     * Reads the session token from the current user on every call, so the next request picks up a
     * login change. A null token becomes an empty string, so the em_tg_session header is still
     * sent with an empty value instead of being left out, which is what Retrofit does with null
     * header values.
     */
    private static String getToken() {
        String token = HkTradeAccountManager.getInstance().getUser().getmToken();
        if (token == null) {
            token = "";
        }
        return token;
    }

    /**
     * The same null-to-empty rule applies to the fund id, which every session call sends as the
     * userId header; with no current fund the header goes out empty.
     */
    private static String getFundId() {
        String fundId = HkTradeAccountManager.getInstance().getCurrentFundId();
        if (fundId == null) {
            fundId = "";
        }
        return fundId;
    }

}
