/*
 * Retrofit declaration of the trade endpoints: each method is a POST whose URL puts protocolHost
 * in front of a fixed path, with the parameter map (or, for batchRevoke, a list) as the request
 * body. Most methods take a session token as the em_tg_session header and an account id as the
 * userId header; publicKey, customer, quickLoginOpen and quickLoginUnlock take only userId.
 * Responses are BaseListResponse of a per-endpoint bean, except questionnaireDetermine, which
 * returns BaseResponse. Retrofit generates the implementation, and whichever converter the
 * Retrofit instance holds serializes the raw bodies.
 */
package com.elveza.service.hk.trade.api2;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

import com.elveza.service.hk.trade.bean.BaseListResponse;
import com.elveza.service.hk.trade.bean.BaseResponse;
import com.elveza.service.hk.trade.bean.BatchRevokeResult;
import com.elveza.service.hk.trade.bean.BuySellCount;
import com.elveza.service.hk.trade.bean.BuySellEntrust;
import com.elveza.service.hk.trade.bean.Customer;
import com.elveza.service.hk.trade.bean.CustomerInfo;
import com.elveza.service.hk.trade.bean.DailyDeal;
import com.elveza.service.hk.trade.bean.DailyEntrust;
import com.elveza.service.hk.trade.bean.DeviceRegist;
import com.elveza.service.hk.trade.bean.GetPhoneCaptcha;
import com.elveza.service.hk.trade.bean.HistoryDeal;
import com.elveza.service.hk.trade.bean.HkMisc;
import com.elveza.service.hk.trade.bean.HkPublicKey;
import com.elveza.service.hk.trade.bean.HkRzWhiteList;
import com.elveza.service.hk.trade.bean.HkTimeOutUpdateResult;
import com.elveza.service.hk.trade.bean.IpoCount;
import com.elveza.service.hk.trade.bean.Position;
import com.elveza.service.hk.trade.bean.Questionnaire;
import com.elveza.service.hk.trade.bean.QuickLoginOpenResult;
import com.elveza.service.hk.trade.bean.QuickLoginUnlockResult;
import com.elveza.service.hk.trade.bean.RevocableEntrust;
import com.elveza.service.hk.trade.bean.RevokeResult;
import com.elveza.service.hk.trade.bean.SendVoicePhoneCaptcha;
import com.elveza.service.hk.trade.bean.StockInfo;
import com.elveza.service.hk.trade.bean.TotalAccountInfo;
import com.elveza.service.hk.trade.bean.UsableMoneyResult;
import com.elveza.service.hk.trade.bean.VerifyPhoneCaptcha;

import java.util.List;
import java.util.Map;

/**
 * Every path parameter is marked encoded, so Retrofit inserts protocolHost without
 * percent-encoding it; slashes and a scheme's colon stay as written, letting one value carry a
 * host and a path prefix. Retrofit rejects a null path value when it builds the request, so
 * protocolHost must always be given. Callers pass arguments by position, so swapping the two
 * header parameters in a declaration would swap the token and the account id on the wire.
 */
public interface CreditPriceUtil {

    /**
     * 获取密钥
     */
    @POST("{protocolHost}/api/HKCustomer/F40011")
    Call<BaseListResponse<HkPublicKey>> publicKey(
            @Header("userId") String userId,
            @Path(value = "protocolHost", encoded = true) String protocolHost,
            @Body Map params);

    /**
     * 查客户
     */
    @POST("{protocolHost}/api/HKCustomer/F4001")
    Call<BaseListResponse<Customer>> customer(
            @Header("userId") String userId,
            @Path(value = "protocolHost", encoded = true) String protocolHost,
            @Body Map params);

    /**
     * 查询客户信息
     */
    @POST("{protocolHost}/api/HKMisc/M501")
    Call<BaseListResponse<CustomerInfo>> customerInfo(
            @Header("em_tg_session") String em_tg_session,
            @Header("userId") String userId,
            @Path(value = "protocolHost", encoded = true) String protocolHost,
            @Body Map params);

    /**
     * 发短信验证码
     */
    @POST("{protocolHost}/api/HKMisc/M104")
    Call<BaseListResponse<GetPhoneCaptcha>> phoneCaptcha(
            @Header("em_tg_session") String em_tg_session,
            @Header("userId") String userId,
            @Path(value = "protocolHost", encoded = true) String protocolHost,
            @Body Map params);

    /**
     * 校验验证码
     */
    @POST("{protocolHost}/api/HKMisc/M105")
    Call<BaseListResponse<VerifyPhoneCaptcha>> verifyPhoneCaptcha(
            @Header("em_tg_session") String em_tg_session,
            @Header("userId") String userId,
            @Path(value = "protocolHost", encoded = true) String protocolHost,
            @Body Map params);

    /**
     * 开通快捷登录
     */
    @POST("{protocolHost}/api/HKCustomer/F4002")
    Call<BaseListResponse<QuickLoginOpenResult>> quickLoginOpen(
            @Header("userId") String userId,
            @Path(value = "protocolHost", encoded = true) String protocolHost,
            @Body Map params);

    /**
     * 解锁快捷登录
     */
    @POST("{protocolHost}/api/HKCustomer/F4003")
    Call<BaseListResponse<QuickLoginUnlockResult>> quickLoginUnlock(
            @Header("userId") String userId,
            @Path(value = "protocolHost", encoded = true) String protocolHost,
            @Body Map params);

    /**
     * 设备登记
     */
    @POST("{protocolHost}/api/HKCustomer/F4005")
    Call<BaseListResponse<DeviceRegist>> deviceRegist(
            @Header("em_tg_session") String em_tg_session,
            @Header("userId") String userId,
            @Path(value = "protocolHost", encoded = true) String protocolHost,
            @Body Map params);

    /**
     * 发送声音验证码
     */
    @POST("{protocolHost}/api/HKMisc/M106")
    Call<BaseListResponse<SendVoicePhoneCaptcha>> voicePhoneCaptcha(
            @Header("em_tg_session") String em_tg_session,
            @Header("userId") String userId,
            @Path(value = "protocolHost", encoded = true) String protocolHost,
            @Body Map params);

    /**
     * 当日委托
     */
    @POST("{protocolHost}/api/HKQuery/F4201C")
    Call<BaseListResponse<DailyEntrust>> dailyEntrust(
            @Header("em_tg_session") String em_tg_session,
            @Header("userId") String userId,
            @Path(value = "protocolHost", encoded = true) String protocolHost,
            @Body Map params);

    /**
     * 持仓
     */
    @POST("{protocolHost}/api/HKQuery/F4204")
    Call<BaseListResponse<Position>> position(
            @Header("em_tg_session") String em_tg_session,
            @Header("userId") String userId,
            @Path(value = "protocolHost", encoded = true) String protocolHost,
            @Body Map params);
    /**
     * 成交查询
     */
    @POST("{protocolHost}/api/HKQuery/F4209")
    Call<BaseListResponse<DailyDeal>> dailyDeal(
            @Header("em_tg_session") String em_tg_session,
            @Header("userId") String userId,
            @Path(value = "protocolHost", encoded = true) String protocolHost,
            @Body Map params);
    /**
     * 买卖委托
     */
    @POST("{protocolHost}/api/HKTrade/F4101")
    Call<BaseListResponse<BuySellEntrust>> buySellEntrust(
            @Header("em_tg_session") String em_tg_session,
            @Header("userId") String userId,
            @Path(value = "protocolHost", encoded = true) String protocolHost,
            @Body Map params);
    /**
     * 撤单补单改单
     */
    @POST("{protocolHost}/api/HKTrade/F4102")
    Call<BaseListResponse<RevokeResult>> revoke(
            @Header("em_tg_session") String em_tg_session,
            @Header("userId") String userId,
            @Path(value = "protocolHost", encoded = true) String protocolHost,
            @Body Map params);
    /**
     * 股票查询
     */
    @POST("{protocolHost}/api/HKQuery/F4214")
    Call<BaseListResponse<StockInfo>> stockInfo(
            @Header("em_tg_session") String em_tg_session,
            @Header("userId") String userId,
            @Path(value = "protocolHost", encoded = true) String protocolHost,
            @Body Map params);
    /**
     * 买卖股数查询
     */
    @POST("{protocolHost}/api/HKQuery/F4207")
    Call<BaseListResponse<BuySellCount>> buySellCount(
            @Header("em_tg_session") String em_tg_session,
            @Header("userId") String userId,
            @Path(value = "protocolHost", encoded = true) String protocolHost,
            @Body Map params);
    /**
     * 可撤委托查询
     */
    @POST("{protocolHost}/api/HKQuery/F4205")
    Call<BaseListResponse<RevocableEntrust>> revocableEntrust(
            @Header("em_tg_session") String em_tg_session,
            @Header("userId") String userId,
            @Path(value = "protocolHost", encoded = true) String protocolHost,
            @Body Map params);
    /**
     * 总资产查询
     */
    @POST("{protocolHost}/api/HKAccount/H4303")
    Call<BaseListResponse<TotalAccountInfo>> totalAccountInfo(
            @Header("em_tg_session") String em_tg_session,
            @Header("userId") String userId,
            @Path(value = "protocolHost", encoded = true) String protocolHost,
            @Body Map params);
    /**
     * 可用资金查询
     */
    @POST("{protocolHost}/api/HKAccount/F4302A")
    Call<BaseListResponse<UsableMoneyResult>> usableMoney(
            @Header("em_tg_session") String em_tg_session,
            @Header("userId") String userId,
            @Path(value = "protocolHost", encoded = true) String protocolHost,
            @Body Map params);
    /**
     * 新股申购数量查询
     */
    @POST("{protocolHost}/api/HKQuery/F4501B")
    Call<BaseListResponse<IpoCount>> ipoCount(
            @Header("em_tg_session") String em_tg_session,
            @Header("userId") String userId,
            @Path(value = "protocolHost", encoded = true) String protocolHost,
            @Body Map params);
    /**
     * 历史成交查询
     */
    @POST("{protocolHost}/api/HKQuery/F4208")
    Call<BaseListResponse<HistoryDeal>> historyDeal(
            @Header("em_tg_session") String em_tg_session,
            @Header("userId") String userId,
            @Path(value = "protocolHost", encoded = true) String protocolHost,
            @Body Map params);
    /**
     * 历史委托查询
     */
    @POST("{protocolHost}/api/HKQuery/F4202")
    Call<BaseListResponse<DailyEntrust>> dailyEntrustList(
            @Header("em_tg_session") String em_tg_session,
            @Header("userId") String userId,
            @Path(value = "protocolHost", encoded = true) String protocolHost,
            @Body Map params);
    /**
     * 交易时限修改
     */
    @POST("{protocolHost}/api/HKCustomer/F4004")
    Call<BaseListResponse<HkTimeOutUpdateResult>> timeOutUpdate(
            @Header("em_tg_session") String em_tg_session,
            @Header("userId") String userId,
            @Path(value = "protocolHost", encoded = true) String protocolHost,
            @Body Map params);

    /**
     * Has the same header and body shape as the surrounding session calls, with results parsed
     * into HkMisc items; the request fields are whatever the caller's map holds, since this
     * interface imposes none.
     */
    @POST("{protocolHost}/api/HKMisc/M210")
    Call<BaseListResponse<HkMisc>> hkMisc(
            @Header("em_tg_session") String em_tg_session,
            @Header("userId") String userId,
            @Path(value = "protocolHost", encoded = true) String protocolHost,
            @Body Map params);
    /**
     * 查询客户是否可以开通融资融券
     */
    @POST("{protocolHost}/api/HKMisc/M900")
    Call<BaseListResponse<HkRzWhiteList>> rzWhiteList(
            @Header("em_tg_session") String em_tg_session,
            @Header("userId") String userId,
            @Path(value = "protocolHost", encoded = true) String protocolHost,
            @Body Map params);
    /**
     * 批量撤单
     */
    @POST("{protocolHost}/api/HKTrade/F4102C")
    Call<BaseListResponse<BatchRevokeResult>> batchRevoke(
            @Header("em_tg_session") String em_tg_session,
            @Header("userId") String userId,
            @Path(value = "protocolHost", encoded = true) String protocolHost,
            @Body List items);


    /**
     * 【融资】投资者调查问卷风险测试结果
     */
    @POST("{protocolHost}/questionnaire/determine")
    Call<BaseResponse<Questionnaire>> questionnaireDetermine(
            @Header("em_tg_session") String em_tg_session,
            @Header("userId") String userId,
            @Path(value = "protocolHost", encoded = true) String protocolHost,
            @Body Map params);


}
