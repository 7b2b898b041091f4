package com.elveza.service.hk.trade.api2;

import c.b.i;
import c.b.o;
import c.b.s;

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
 * BaseTableAdapter builds the implementation through ServiceFactory.create and is the only caller
 * shown. Every route begins with {protocolHost}, and each method carries a matching protocolHost
 * argument. The methods fall into two groups. publicKey, customer, quickLoginOpen and
 * quickLoginUnlock send only userId. Every other method also sends em_tg_session, which
 * BaseTableAdapter fills from the current user's token. Moving a method between these groups
 * changes the arguments BaseTableAdapter must pass. All responses use BaseListResponse except
 * questionnaireDetermine, which uses BaseResponse and a route outside /api/. batchRevoke is the
 * only method whose body is a List rather than a Map. dailyEntrustList shares the DailyEntrust
 * bean with dailyEntrust, so a field change in that bean affects both queries.
 */
public interface CreditPriceUtil {

    /**
     * 获取密钥
     */
    @o(a = "{protocolHost}/api/HKCustomer/F40011")
    c.b_2<BaseListResponse<HkPublicKey>> publicKey(
            @i(a = "userId") String userId,
            @s(a = "protocolHost", b = true) String protocolHost,
            @c.b.a_2 Map params);

    /**
     * 查客户
     */
    @o(a = "{protocolHost}/api/HKCustomer/F4001")
    c.b_2<BaseListResponse<Customer>> customer(
            @i(a = "userId") String userId,
            @s(a = "protocolHost", b = true) String protocolHost,
            @c.b.a_2 Map params);

    /**
     * 查询客户信息
     */
    @o(a = "{protocolHost}/api/HKMisc/M501")
    c.b_2<BaseListResponse<CustomerInfo>> customerInfo(
            @i(a = "em_tg_session") String em_tg_session,
            @i(a = "userId") String userId,
            @s(a = "protocolHost", b = true) String protocolHost,
            @c.b.a_2 Map params);

    /**
     * 发短信验证码
     */
    @o(a = "{protocolHost}/api/HKMisc/M104")
    c.b_2<BaseListResponse<GetPhoneCaptcha>> phoneCaptcha(
            @i(a = "em_tg_session") String em_tg_session,
            @i(a = "userId") String userId,
            @s(a = "protocolHost", b = true) String protocolHost,
            @c.b.a_2 Map params);

    /**
     * 校验验证码
     */
    @o(a = "{protocolHost}/api/HKMisc/M105")
    c.b_2<BaseListResponse<VerifyPhoneCaptcha>> verifyPhoneCaptcha(
            @i(a = "em_tg_session") String em_tg_session,
            @i(a = "userId") String userId,
            @s(a = "protocolHost", b = true) String protocolHost,
            @c.b.a_2 Map params);

    /**
     * 开通快捷登录
     */
    @o(a = "{protocolHost}/api/HKCustomer/F4002")
    c.b_2<BaseListResponse<QuickLoginOpenResult>> quickLoginOpen(
            @i(a = "userId") String userId,
            @s(a = "protocolHost", b = true) String protocolHost,
            @c.b.a_2 Map params);

    /**
     * 解锁快捷登录
     */
    @o(a = "{protocolHost}/api/HKCustomer/F4003")
    c.b_2<BaseListResponse<QuickLoginUnlockResult>> quickLoginUnlock(
            @i(a = "userId") String userId,
            @s(a = "protocolHost", b = true) String protocolHost,
            @c.b.a_2 Map params);

    /**
     * 设备登记
     */
    @o(a = "{protocolHost}/api/HKCustomer/F4005")
    c.b_2<BaseListResponse<DeviceRegist>> deviceRegist(
            @i(a = "em_tg_session") String em_tg_session,
            @i(a = "userId") String userId,
            @s(a = "protocolHost", b = true) String protocolHost,
            @c.b.a_2 Map params);

    /**
     * 发送声音验证码
     */
    @o(a = "{protocolHost}/api/HKMisc/M106")
    c.b_2<BaseListResponse<SendVoicePhoneCaptcha>> voicePhoneCaptcha(
            @i(a = "em_tg_session") String em_tg_session,
            @i(a = "userId") String userId,
            @s(a = "protocolHost", b = true) String protocolHost,
            @c.b.a_2 Map params);

    /**
     * 当日委托
     */
    @o(a = "{protocolHost}/api/HKQuery/F4201C")
    c.b_2<BaseListResponse<DailyEntrust>> dailyEntrust(
            @i(a = "em_tg_session") String em_tg_session,
            @i(a = "userId") String userId,
            @s(a = "protocolHost", b = true) String protocolHost,
            @c.b.a_2 Map params);

    /**
     * 持仓
     */
    @o(a = "{protocolHost}/api/HKQuery/F4204")
    c.b_2<BaseListResponse<Position>> position(
            @i(a = "em_tg_session") String em_tg_session,
            @i(a = "userId") String userId,
            @s(a = "protocolHost", b = true) String protocolHost,
            @c.b.a_2 Map params);
    /**
     * 成交查询
     */
    @o(a = "{protocolHost}/api/HKQuery/F4209")
    c.b_2<BaseListResponse<DailyDeal>> dailyDeal(
            @i(a = "em_tg_session") String em_tg_session,
            @i(a = "userId") String userId,
            @s(a = "protocolHost", b = true) String protocolHost,
            @c.b.a_2 Map params);
    /**
     * 买卖委托
     */
    @o(a = "{protocolHost}/api/HKTrade/F4101")
    c.b_2<BaseListResponse<BuySellEntrust>> buySellEntrust(
            @i(a = "em_tg_session") String em_tg_session,
            @i(a = "userId") String userId,
            @s(a = "protocolHost", b = true) String protocolHost,
            @c.b.a_2 Map params);
    /**
     * 撤单补单改单
     */
    @o(a = "{protocolHost}/api/HKTrade/F4102")
    c.b_2<BaseListResponse<RevokeResult>> revoke(
            @i(a = "em_tg_session") String em_tg_session,
            @i(a = "userId") String userId,
            @s(a = "protocolHost", b = true) String protocolHost,
            @c.b.a_2 Map params);
    /**
     * 股票查询
     */
    @o(a = "{protocolHost}/api/HKQuery/F4214")
    c.b_2<BaseListResponse<StockInfo>> stockInfo(
            @i(a = "em_tg_session") String em_tg_session,
            @i(a = "userId") String userId,
            @s(a = "protocolHost", b = true) String protocolHost,
            @c.b.a_2 Map params);
    /**
     * 买卖股数查询
     */
    @o(a = "{protocolHost}/api/HKQuery/F4207")
    c.b_2<BaseListResponse<BuySellCount>> buySellCount(
            @i(a = "em_tg_session") String em_tg_session,
            @i(a = "userId") String userId,
            @s(a = "protocolHost", b = true) String protocolHost,
            @c.b.a_2 Map params);
    /**
     * 可撤委托查询
     */
    @o(a = "{protocolHost}/api/HKQuery/F4205")
    c.b_2<BaseListResponse<RevocableEntrust>> revocableEntrust(
            @i(a = "em_tg_session") String em_tg_session,
            @i(a = "userId") String userId,
            @s(a = "protocolHost", b = true) String protocolHost,
            @c.b.a_2 Map params);
    /**
     * 总资产查询
     */
    @o(a = "{protocolHost}/api/HKAccount/H4303")
    c.b_2<BaseListResponse<TotalAccountInfo>> totalAccountInfo(
            @i(a = "em_tg_session") String em_tg_session,
            @i(a = "userId") String userId,
            @s(a = "protocolHost", b = true) String protocolHost,
            @c.b.a_2 Map params);
    /**
     * 可用资金查询
     */
    @o(a = "{protocolHost}/api/HKAccount/F4302A")
    c.b_2<BaseListResponse<UsableMoneyResult>> usableMoney(
            @i(a = "em_tg_session") String em_tg_session,
            @i(a = "userId") String userId,
            @s(a = "protocolHost", b = true) String protocolHost,
            @c.b.a_2 Map params);
    /**
     * 新股申购数量查询
     */
    @o(a = "{protocolHost}/api/HKQuery/F4501B")
    c.b_2<BaseListResponse<IpoCount>> ipoCount(
            @i(a = "em_tg_session") String em_tg_session,
            @i(a = "userId") String userId,
            @s(a = "protocolHost", b = true) String protocolHost,
            @c.b.a_2 Map params);
    /**
     * 历史成交查询
     */
    @o(a = "{protocolHost}/api/HKQuery/F4208")
    c.b_2<BaseListResponse<HistoryDeal>> historyDeal(
            @i(a = "em_tg_session") String em_tg_session,
            @i(a = "userId") String userId,
            @s(a = "protocolHost", b = true) String protocolHost,
            @c.b.a_2 Map params);
    /**
     * 历史委托查询
     */
    @o(a = "{protocolHost}/api/HKQuery/F4202")
    c.b_2<BaseListResponse<DailyEntrust>> dailyEntrustList(
            @i(a = "em_tg_session") String em_tg_session,
            @i(a = "userId") String userId,
            @s(a = "protocolHost", b = true) String protocolHost,
            @c.b.a_2 Map params);
    /**
     * 交易时限修改
     */
    @o(a = "{protocolHost}/api/HKCustomer/F4004")
    c.b_2<BaseListResponse<HkTimeOutUpdateResult>> timeOutUpdate(
            @i(a = "em_tg_session") String em_tg_session,
            @i(a = "userId") String userId,
            @s(a = "protocolHost", b = true) String protocolHost,
            @c.b.a_2 Map params);

    /**
     * This call sends the same em_tg_session and userId pair as the other session calls, and its
     * result is parsed as a list of HkMisc.
     */
    @o(a = "{protocolHost}/api/HKMisc/M210")
    c.b_2<BaseListResponse<HkMisc>> hkMisc(
            @i(a = "em_tg_session") String em_tg_session,
            @i(a = "userId") String userId,
            @s(a = "protocolHost", b = true) String protocolHost,
            @c.b.a_2 Map params);
    /**
     * 查询客户是否可以开通融资融券
     */
    @o(a = "{protocolHost}/api/HKMisc/M900")
    c.b_2<BaseListResponse<HkRzWhiteList>> rzWhiteList(
            @i(a = "em_tg_session") String em_tg_session,
            @i(a = "userId") String userId,
            @s(a = "protocolHost", b = true) String protocolHost,
            @c.b.a_2 Map params);
    /**
     * 批量撤单
     */
    @o(a = "{protocolHost}/api/HKTrade/F4102C")
    c.b_2<BaseListResponse<BatchRevokeResult>> batchRevoke(
            @i(a = "em_tg_session") String em_tg_session,
            @i(a = "userId") String userId,
            @s(a = "protocolHost", b = true) String protocolHost,
            @c.b.a_2 List items);


    /**
     * 【融资】投资者调查问卷风险测试结果
     */
    @o(a = "{protocolHost}/questionnaire/determine")
    c.b_2<BaseResponse<Questionnaire>> questionnaireDetermine(
            @i(a = "em_tg_session") String em_tg_session,
            @i(a = "userId") String userId,
            @s(a = "protocolHost", b = true) String protocolHost,
            @c.b.a_2 Map params);


}
