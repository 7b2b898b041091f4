package com.elveza.service.trade.api;

import c.d;
import c.l;

import com.elveza.android.network.connect.EMRequest;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Each method builds and returns an EMRequest. Only syncCall hands back its result directly and
 * declares IOException, so only its callers need to catch it.
 */
public interface TradeApi {

    /**
     * params must be a HashMap, not any Map. Callers holding another Map type copy it first.
     * postForm and postFormWithType have the same requirement.
     */
    EMRequest createRequest(int type, String url, final HashMap<String, Object> params);

    /**
     * postMap accepts any Map implementation, unlike createRequest and postForm.
     */
    EMRequest postMap(String interName, Map<String, Object> params);

    EMRequest loadPage(String url);

    /**
     * fetchPage takes a length in addition to the url; loadPage takes the url alone.
     */
    EMRequest fetchPage(String url, int length);

    /**
     * The only method here that takes a callback, and it is typed for String.
     */
    EMRequest loadText(String url, d<String> callback);

    /**
     * 提交用户订单
     */
    EMRequest submitOrder(String str, String str2, String str3, String str4, String str5, String str6, @c.b.a_2 Map<String, Object> map);

    /**
     * 查询用户余额
     */
    EMRequest queryBalance(String interName);

    /**
     * 查询市场帐号
     */
    EMRequest queryAccount(String interName, Map<String, Object> params);

    EMRequest queryDeal(String interName);

    EMRequest queryCapital(String interName, Map<String, Object> params);

    /**
     * 查询历史成交
     */
    EMRequest queryHistory(String interName);

    /**
     * 查询用户帐户流水信息
     */
    EMRequest queryStatement(String interName, Map<String, Object> params);

    EMRequest queryBankList(String interName, Map<String, Object> params);

    EMRequest queryTransfer(String interName, Map<String, Object> params);

    /**
     * 银证转账
     */
    EMRequest transferIn(String interName, Map<String, Object> params);

    /**
     * 银证转账
     */
    EMRequest transferOut(String interName, Map<String, Object> params);

    /**
     * 撤销委托
     */
    EMRequest cancelEntrust(String interName, Map<String, Object> params);

    /**
     * 查询当日委托
     */
    EMRequest queryDailyEntrust(String interName, Map<String, Object> params);

    /**
     * 请求新股申购
     */
    EMRequest queryIpo(String interName, Map<String, Object> params);

    EMRequest queryFund(String interName, Map<String, Object> params);

    /**
     * 查询用户持仓信息
     */
    EMRequest queryStockHolding(String interName, Map<String, Object> params);

    EMRequest queryRisk(String interName, Map<String, Object> params);

    /**
     * 查询公告
     */
    EMRequest queryNotice(String interName, Map<String, Object> params);

    /**
     * 查询报价
     */
    EMRequest queryPrice(String interName, Map<String, Object> params);

    EMRequest queryMarket(String interName, Map<String, Object> params);

    /**
     * 修改密码
     */
    EMRequest updatePassword(String interName, Map<String, Object> params);

    /**
     * 查询信用帐号
     */
    EMRequest queryCredit(String interName, Map<String, Object> params);

    /**
     * 查询场外基金帐号
     */
    EMRequest queryOpenFund(String interName, Map<String, Object> params);

    /**
     * 查询资产表
     */
    EMRequest queryAssets(String interName, Map<String, Object> params);

    /**
     * 查询协议书
     */
    EMRequest queryAgreement(String interName, Map<String, Object> params);

    /**
     * 持仓盈亏
     */
    EMRequest queryProfit(String interName, Map<String, Object> param);

    /**
     * yyb, zh and pwd travel as separate arguments beside the map, so nothing needs to put them
     * into params.
     */
    EMRequest sendRequest(String yyb, String zh, String pwd, @c.b.a_2 Map<String, Object> params);

    EMRequest postForm(String interName, HashMap<String, Object> params);

    /**
     * Takes the same arguments as postForm plus an int result type.
     */
    EMRequest postFormWithType(String interName, HashMap<String, Object> params, int resultType);

    /**
     * keepOpen and method are passed through exactly as given.
     */
    l syncCall(String url, String method, boolean keepOpen) throws IOException;
}
