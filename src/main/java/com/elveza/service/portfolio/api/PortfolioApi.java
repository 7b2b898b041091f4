/*
 * Builds parameter maps for portfolio-related server requests and sends each one asynchronously
 * through a single shared Retrofit service. Each request method follows the same path: pick a base
 * map from one of three builders, add a "type" value naming the server action plus its own fields,
 * choose a URL from PortfolioUrls or a config entry, enqueue the call with the caller's callback,
 * and return the Call so the caller can cancel it. The builders nest: the app map carries only
 * appVer, the base map adds ctToken and utToken, and the auth map further adds pi. A few contest
 * and basic-info queries skip the builders and send only their own fields. Account values such as
 * UID and tokens are read from AccountManager.accountInfo at the moment each request is built, so
 * a login change affects the next request, not ones already queued.
 */
package com.elveza.service.portfolio.api;

import retrofit2.Call;
import retrofit2.Callback;

import com.elveza.account.AccountManager;
import com.elveza.account.login2.AccountLoginHelper;
import com.elveza.android.network.connect.http.client.service.factory.ServiceFactory;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.StringUtil;
import com.elveza.config.ContestPfConfig;
import com.elveza.config.GroupSearchConfig;
import com.elveza.config.PortfolioConfig;
import com.elveza.passport.PassportDynConfigManager;
import com.elveza.service.portfolio.bean.CPfAdjustDateRange;
import com.elveza.service.portfolio.bean.CPfAdjustDayDetailDR;
import com.elveza.service.portfolio.bean.CPfAdjustItem;
import com.elveza.service.portfolio.bean.CPfDetail;
import com.elveza.service.portfolio.bean.CPfFollowState;
import com.elveza.service.portfolio.bean.CPfHold;
import com.elveza.service.portfolio.bean.GetRPfZJZHResp;
import com.elveza.service.portfolio.bean.HkPfDeleteResp;
import com.elveza.service.portfolio.bean.HkPfItemDetail;
import com.elveza.service.portfolio.bean.HkVPfCreate;
import com.elveza.service.portfolio.bean.PfAdjustItem;
import com.elveza.service.portfolio.bean.PfBasicInfo;
import com.elveza.service.portfolio.bean.PfCancelFollow;
import com.elveza.service.portfolio.bean.PfCancelableOrderItem;
import com.elveza.service.portfolio.bean.PfChartsItem;
import com.elveza.service.portfolio.bean.PfConcernUserItem;
import com.elveza.service.portfolio.bean.PfDelete;
import com.elveza.service.portfolio.bean.PfFollow;
import com.elveza.service.portfolio.bean.PfHome;
import com.elveza.service.portfolio.bean.PfItem;
import com.elveza.service.portfolio.bean.PfLabel;
import com.elveza.service.portfolio.bean.PfOrder;
import com.elveza.service.portfolio.bean.PfPieInfo;
import com.elveza.service.portfolio.bean.PfPushState;
import com.elveza.service.portfolio.bean.PfRelatedItem;
import com.elveza.service.portfolio.bean.PfSearchResp;
import com.elveza.service.portfolio.bean.PfTodayDealItem;
import com.elveza.service.portfolio.bean.PfTodayEntrustItem;
import com.elveza.service.portfolio.bean.PfTrendInfo;
import com.elveza.service.portfolio.bean.RPFRankResponse;
import com.elveza.service.portfolio.bean.RPfCreateResp;
import com.elveza.service.portfolio.bean.RPfDetail;
import com.elveza.service.portfolio.bean.RPfDetailInfo;
import com.elveza.service.portfolio.bean.RPfHoldItem;
import com.elveza.service.portfolio.bean.RPfPositionHoldItem;
import com.elveza.service.portfolio.bean.RPfVerifyOpenIdResp;
import com.elveza.service.portfolio.bean.RPfVerifyResult;
import com.elveza.service.portfolio.bean.VPfAdjustMonthItem;
import com.elveza.service.portfolio.bean.VPfCreate;
import com.elveza.service.portfolio.bean.VPfDetailInfo;
import com.elveza.service.portfolio.bean.VPfHisDealItem;
import com.elveza.service.portfolio.bean.VPfHisEntrustItem;
import com.elveza.service.portfolio.bean.VPfHoldFundInfo;
import com.elveza.service.portfolio.bean.VPfHoldItem;
import com.elveza.service.portfolio.bean.VPfInfo;
import com.elveza.service.portfolio.bean.VPfMaxBuy;
import com.elveza.service.portfolio.bean.VPfMaxSell;
import com.elveza.service.portfolio.bean.VPfRankItem;
import com.elveza.service.portfolio.bean.base.PfDR;
import com.elveza.service.portfolio.bean.base.PfExtDR;
import com.elveza.service.portfolio.bean.base.PfLDR;
import com.elveza.service.portfolio.bean.base.TrendPfDR;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * 组合相关接口请求
 */
public class PortfolioApi {

    /**
     * Cached service proxy shared by every request method; it stays null until the first
     * getService call creates it.
     */
    private static PortfolioApi2 service;

    /**
     * Creates the service through ServiceFactory on first use and returns that same instance on
     * later calls, so all requests share one proxy.
     */
    private static PortfolioApi2 getService() {
        if (service == null) {
            service = ServiceFactory.create(PortfolioApi2.class);
        }
        return service;
    }

    // region 组合
    /**
     * 模拟交易排行
     *
     * @param rankTp 排行类型
     * @param recIdx 起始记录序号
     * @param recCnt 记录条数
     */
    public static Call getSimulatedRank(String rankTp, int recIdx, int recCnt, Callback<PfLDR<List<VPfRankItem>>> cb) {
        // Starts from the base map, so ctToken and utToken are sent but pi is not. The paging ints
        // become decimal strings: recIdx 0 and recCnt 20 are sent as "0" and "20". getOperateRank
        // sends this same "type" and fields and differs only in the response type it parses.
        Map<String, String> params = newBaseParams();
        params.put("type", "mn_zh_rank");

        params.put("rankType", rankTp);
        params.put("recIdx", recIdx + "");
        params.put("recCnt", recCnt + "");

        Call<PfLDR<List<VPfRankItem>>> call = getService().getPfRankItems(PortfolioUrls.virtualPfDetailUrl(), params);
        call.enqueue(cb);
        return call;
    }

    /**
     * 模拟交易首页
     */
    public static Call getSimulationHome(Callback<PfDR<PfHome>> cb) {
        Map<String, String> params = newBaseParams();
        params.put("type", "mn_zh_home");
        // The UID is read at call time, so the home data is requested for whichever account is
        // current when this runs.
        params.put("reqUserid", AccountManager.accountInfo.getUID());

        Call<PfDR<PfHome>> call = getService().getPfHome(PortfolioUrls.virtualPfDetailUrl(), params);
        call.enqueue(cb);
        return call;
    }

    /**
     * 查询相关持仓
     */
    public static Call getRelatedHolds(String stockCode, String mkt, int recIdx, int recCnt, Callback<PfLDR<List<PfRelatedItem>>> cb) {
        // The stock code and market are forwarded unchanged. The paging values are converted
        // exactly as in getSimulatedRank.
        Map<String, String> params = newBaseParams();
        params.put("type", "stk_hold_of_zuhe");

        params.put("code", stockCode);
        params.put("mkt", mkt);
        params.put("recIdx", recIdx + "");
        params.put("recCnt", recCnt + "");
        Call<PfLDR<List<PfRelatedItem>>> call = getService().getRelatedPfs(PortfolioUrls.virtualPfDetailUrl(), params);
        call.enqueue(cb);
        return call;
    }

    /**
     * 按关键词搜索
     *
     * @param keyword 关键词
     * @param pgNo    页码
     * @param pgRec   每页条数
     */
    public static Call searchPortfolios(String keyword, int pgNo, int pgRec, Callback<PfSearchResp> cb) {
        // Uses only the app map, so no tokens are sent. The URL comes from GroupSearchConfig
        // rather than PortfolioUrls, so it is the only request in this class aimed at that host
        // setting.
        String reqUserId = AccountManager.accountInfo.getUID();
        Map<String, String> params = newAppParams();
        params.put("keyword", keyword);
        // When StringUtil.isBlank reports the UID blank, for example when no account is logged in,
        // "0" is sent in place of the missing UID, so the userid field is never empty.
        params.put("userid", StringUtil.isBlank(reqUserId) ? "0" : reqUserId);
        // Paging here is by page number and page size under the keys page and pagesize, not by
        // record index and count as in most other list requests.
        params.put("page", String.valueOf(pgNo));
        params.put("pagesize", String.valueOf(pgRec));
        Call<PfSearchResp> call = getService().searchPf(GroupSearchConfig.baseUrl.get(), params);
        call.enqueue(cb);
        return call;
    }

    /**
     * 虚拟组合信息
     */
    public static Call getPortfolioDetail(String zh, Callback<PfLDR<List<VPfInfo>>> cb) {
        // The auth map adds pi on top of the two tokens. Most requests that act on one virtual
        // portfolio by zh use this builder.
        Map<String, String> params = newAuthParams();
        params.put("type", "zhuhe_detail");
        params.put("zh", zh);
        Call<PfLDR<List<VPfInfo>>> call = getService().getVirtualPfInfos(PortfolioUrls.virtualPfDetailUrl(), params);
        call.enqueue(cb);
        return call;
    }

    /**
     * 设置权限
     *
     * @param permit true 全公开，false 不公开
     */
    public static Call setPortfolioPermit(boolean permit, String zh, Callback<PfDR> cb) {
        Map<String, String> params = newAuthParams();
        params.put("type", "set_zhuhe_permit");
        params.put("zh", zh);
        // The flag maps inversely to the wire value. permit true sends "0" and false sends "1".
        // createPortfolio, createRealPortfolio, convertPortfolio and the HK permit calls use the
        // same mapping.
        params.put("zhPermit", permit ? "0" : "1");

        Call<PfDR> call = getService().submitPfOrder(PortfolioUrls.virtualPfDetailUrl(), params);
        call.enqueue(cb);
        return call;
    }

    /**
     * 设置组合宣言
     */
    public static Call setPortfolioComment(String comment, String zh, Callback<PfDR> cb) {
        // The comment text is sent as given, with no length or content checks here.
        Map<String, String> params = newAuthParams();
        params.put("type", "set_zhuhe_cmmt");
        params.put("zh", zh);
        params.put("zhComment", comment);
        Call<PfDR> call = getService().modifyPf(PortfolioUrls.virtualPfDetailUrl(), params);
        call.enqueue(cb);
        return call;
    }

    /**
     * 撤单
     */
    public static Call cancelOrder(String zh, String mmbz, String mkt, String code, String order_ID, Callback<PfDR> cb) {
        // The argument order_ID is sent under the key orderId. The side, market, code and zh are
        // forwarded unchanged, so they must name the order exactly as the server knows it.
        Map<String, String> params = newAuthParams();
        params.put("type", "cancel_order");
        params.put("zh", zh);
        params.put("mmbz", mmbz);
        params.put("mkt", mkt);
        params.put("code", code);
        params.put("orderId", order_ID);
        Call<PfDR> call = getService().setPfPrivacy(PortfolioUrls.virtualPfDetailUrl(), params);
        call.enqueue(cb);
        return call;
    }

    /**
     * 查询当日委托可撤单
     */
    public static Call getValidOrders(String zh, int recIdx, int recCnt, Callback<PfLDR<List<PfCancelableOrderItem>>> cb) {
        // Asks only for "orders_valid", the cancelable subset. getOrders uses "orders_all" with
        // the same fields to get every order of the day.
        Map<String, String> params = newAuthParams();
        params.put("type", "orders_valid");
        params.put("zh", zh);
        params.put("recIdx", String.valueOf(recIdx));
        params.put("recCnt", String.valueOf(recCnt));
        Call<PfLDR<List<PfCancelableOrderItem>>> call = getService().getCancelableOrders(PortfolioUrls.virtualPfDetailUrl(), params);
        call.enqueue(cb);
        return call;
    }

    /**
     * 获取最大卖出委托量
     *
     * @param zh          组合标识
     * @param price       委托价格
     * @param mkt         市场编号
     * @param code        股票代码
     */
    public static Call getMaxSell(String zh, String price, String mkt, String code, Callback<PfDR<VPfMaxSell>> cb) {
        // The price stays the caller's string and is not parsed or range-checked here, so any
        // format problem surfaces only in the server response.
        Map<String, String> params = newAuthParams();
        params.put("type", "max_sell");
        params.put("mkt", mkt);
        params.put("code", code);
        params.put("zh", zh);
        params.put("price", price);

        Call<PfDR<VPfMaxSell>> call = getService().getVirtualPfMaxSell(PortfolioUrls.virtualPfDetailUrl(), params);
        call.enqueue(cb);
        return call;
    }

    /**
     * 委托下单
     *
     * @param zh          组合标识
     * @param mmbz        委托类型
     * @param mkt         市场编号
     * @param code        股票代码
     * @param price       委托价格
     * @param vol         委托数量
     */
    public static Call addOrder(String zh, String mmbz, String mkt, String code, String price, String vol, Callback<PfDR<PfOrder>> cb) {
        // Every order field is a caller-supplied string forwarded unchanged. Nothing here checks
        // the volume against the results of getMaxBuy or getMaxSell, so that check, if any, lies
        // with the caller or the server.
        Map<String, String> params = newAuthParams();
        params.put("type", "add_order");
        params.put("zh", zh);
        params.put("mkt", mkt);
        params.put("code", code);
        params.put("mmbz", mmbz);
        params.put("price", price);
        params.put("vol", vol);

        Call<PfDR<PfOrder>> call = getService().getPfOrder(PortfolioUrls.virtualPfDetailUrl(), params);
        call.enqueue(cb);
        return call;
    }

    /**
     * 获取最大买入委托量
     *
     * @param zh          组合标识
     * @param price       委托价格
     * @param mkt         市场编号
     * @param code        股票代码
     */
    public static Call getMaxBuy(String zh, String price, String mkt, String code, Callback<PfDR<VPfMaxBuy>> cb) {
        // Mirrors getMaxSell field for field; only the "type" value and the response type differ.
        Map<String, String> params = newAuthParams();
        params.put("type", "max_buy");
        params.put("mkt", mkt);
        params.put("code", code);
        params.put("zh", zh);
        params.put("price", price);

        Call<PfDR<VPfMaxBuy>> call = getService().getVirtualPfMaxBuy(PortfolioUrls.virtualPfDetailUrl(), params);
        call.enqueue(cb);
        return call;
    }
    // endregion

    /**
     * 实盘组合 openId 校验
     */
    public static Call verifyOpenId(String openId, Callback<RPfVerifyOpenIdResp<RPfVerifyResult>> callback2) {
        // The device id is read once and used for both the JSON body and the header map, so the
        // two always carry the same id within one request.
        String deviceId = PassportDynConfigManager.getDeviceId();

        // The default request JSON comes from PassportDynConfigManager, and the account fields
        // below are added to it.
        JSONObject jsonObject = PassportDynConfigManager.buildDefaultRequestJson(deviceId, null);
        // If any put in this block throws, the remaining puts are skipped and the exception is
        // swallowed. The request is still sent with whatever fields were added before the failure.
        try {
            jsonObject.put("CToken", AccountManager.accountInfo.getCToken());
            jsonObject.put("UToken", AccountManager.accountInfo.getUToken());
            jsonObject.put("Type", "800");
        } catch (Exception e) {
            // ignore
        }

        // This is the only request in the class that sends a JSON body instead of a parameter map.
        // openId is handed to the service method as its own argument, not placed in the body.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        Call<RPfVerifyOpenIdResp<RPfVerifyResult>> call = getService().verifyRealPfOpenId(openId,
                PassportDynConfigManager.buildHeaderMap(deviceId, AccountLoginHelper.getAccountConfig()), body);
        call.enqueue(callback2);
        return call;
    }

    /**
     * 创建实盘组合
     *
     * @param name    组合名称
     * @param comment 组合宣言
     * @param isAll   是否所有人可查看 0:全公开 1:不公开
     */
    public static Call createRealPortfolio(String name, String comment, boolean isAll, Callback<RPfCreateResp> cb) {
        // isAll true sends zhPermit "0" and false sends "1". Unlike the virtual createPortfolio,
        // this sends no fixed value under iniBal.
        Map<String, String> params = newBaseParams();
        params.put("type", "rt_reg_zhuhe");
        params.put("zhName", name);
        params.put("zhComment", comment);
        params.put("zhPermit", isAll ? "0" : "1");
        // operateUrl is also the target of setConcern, setRealPermit, setRealComment,
        // setRealIndexCode, cancelRealConcern and deleteRealPortfolio.
        Call<RPfCreateResp> call = getService().createRealPf(PortfolioUrls.operateUrl(), params);
        call.enqueue(cb);
        return call;
    }

    /**
     * 绑定资金账号
     */
    public static Call bindZjzhAccount(Callback<GetRPfZJZHResp> cb) {
        // newBaseParams has already put appVer using the same computation. The put below replaces
        // it with an identical value, so removing either one leaves the request unchanged.
        String appVersionCode = String.valueOf(AppUtil2.getVersionCode());

        Map<String, String> params = newBaseParams();
        params.put("type", "rt_uid_bind_zjzh");
        // These keys repeat those set by newBaseParams. The tokens are read again and overwrite
        // the earlier entries, which changes nothing unless the account changed in between.
        params.put("utToken", AccountManager.accountInfo.getUToken());
        params.put("ctToken", AccountManager.accountInfo.getCToken());
        params.put("appVer", appVersionCode);

        Call<GetRPfZJZHResp> call = getService().getRealPfCashInfo(PortfolioUrls.operateUrl(), params);
        call.enqueue(cb);
        return call;
    }

    /**
     * 设置关注/取消
     */
    public static Call setConcern(String zh, boolean isConcern, Callback<PfDR> cb) {
        // The boolean chooses between the add and cancel "type" values; the other fields stay the
        // same. setConcernPf builds the same map but posts it to a config-resolved URL and parses
        // a PfLDR.
        Map<String, String> params = newBaseParams();
        params.put("type", isConcern ? "rt_add_concern" : "rt_cancel_concern");
        params.put("zh", zh);
        params.put("userId", AccountManager.accountInfo.getUID());

        Call<PfDR> call = getService().removePf(PortfolioUrls.operateUrl(), params);
        call.enqueue(cb);
        return call;
    }

    /**
     * 查询持仓
     */
    public static Call getRealPositionHold(String zh, Callback<PfDR<List<RPfPositionHoldItem>>> cb) {
        // Sends only appVer, zh and the type, with no tokens, to realPfUrl. getHoldDetail asks a
        // different URL with paging fields.
        Map<String, String> params = newAppParams();
        params.put("type", "rt_hold_detail86");
        params.put("zh", zh);
        Call<PfDR<List<RPfPositionHoldItem>>> call = getService().getRealPfPositions(PortfolioUrls.realPfUrl(), params);
        call.enqueue(cb);
        return call;
    }

    /**
     * 设置实盘组合权限
     *
     * @param zhPermit "0"或"1"
     */
    public static Call setRealPermit(String zhPermit, String zh, Callback<PfDR> cb) {
        // Unlike the boolean-based permit setters, the string is forwarded unmapped. A caller
        // holding a boolean must convert it the same way setPortfolioPermit does, where true
        // becomes "0".
        Map<String, String> params = newBaseParams();
        params.put("type", "rt_set_zhuhe_permit");
        params.put("zh", zh);
        params.put("zhPermit", zhPermit);
        Call<PfDR> call = getService().pushPfSetting(PortfolioUrls.operateUrl(), params);
        call.enqueue(cb);
        return call;
    }

    /**
     * 设置实盘组合宣言
     */
    public static Call setRealComment(String comment, String zh, Callback<PfDR> cb) {
        // The comment goes to operateUrl with base tokens only. Its virtual counterpart,
        // setPortfolioComment, also sends pi.
        Map<String, String> params = newBaseParams();
        params.put("type", "rt_set_zhuhe_cmmt");
        params.put("zh", zh);
        params.put("zhComment", comment);
        Call<PfDR> call = getService().updatePfShare(PortfolioUrls.operateUrl(), params);
        call.enqueue(cb);
        return call;
    }

    /**
     * 消息推送设置
     */
    public static Call setPushMsg(String zhConcern, String holdChanged, Callback<PfDR> cb) {
        // Both settings are sent as the caller's strings, and neither is tied to a portfolio id.
        Map<String, String> params = newAuthParams();
        params.put("type", "set_push_msg");
        params.put("zhConcern", zhConcern);
        params.put("holdChanged", holdChanged);
        Call<PfDR> call = getService().togglePfPush(PortfolioUrls.virtualPfDetailUrl(), params);
        call.enqueue(cb);
        return call;
    }

    /**
     * The result is held as a raw Call, so enqueue accepts the typed callback without the compiler
     * matching it to the service method's declared response type.
     */
    public static Call getConcernPushSet(String zhConcern, Callback<PfLDR<PfPushState[]>> cb) {
        Map<String, String> params = newAuthParams();
        params.put("type", "get_concern_set");
        params.put("zhConcern", zhConcern);
        Call call = getService().getPfPushStates(PortfolioUrls.virtualPfDetailUrl(), params);
        call.enqueue(cb);
        return call;
    }

    /**
     * 设置实盘组合指数代码
     */
    public static Call setRealIndexCode(String indexCode, String zh, Callback<PfDR> cb) {
        // setIndexCode is the virtual counterpart. It sends the same two fields with the auth map
        // to virtualPfDetailUrl and uses the same service method.
        Map<String, String> params = newBaseParams();
        params.put("type", "rt_set_zh_index_code");
        params.put("indexCode", indexCode);
        params.put("zh", zh);
        Call<PfDR> call = getService().subscribePf(PortfolioUrls.operateUrl(), params);
        call.enqueue(cb);
        return call;
    }

    /**
     * 实盘组合收益走势
     */
    public static Call getRealYkTrend(String indexCode, String ykType, String zh, Callback<TrendPfDR<PfTrendInfo[]>> cb) {
        // The same three fields as getYkNew are sent to searchUrl with only appVer. The result is
        // parsed as a TrendPfDR of an array, where getYkNew gets a list.
        Map<String, String> params = newAppParams();
        params.put("type", "rt_zhuhe_yk_new");
        params.put("indexCode", indexCode);
        params.put("ykType", ykType);
        params.put("zh", zh);

        Call call = getService().getPfTrendArray(PortfolioUrls.searchUrl(), params);
        call.enqueue(cb);

        return call;
    }

    /**
     * 实盘详情页
     *
     * @param zh 组合号
     */
    public static Call getRealDetail(String zh, Callback<PfDR<RPfDetail>> cb) {
        Map<String, String> params = newAppParams();
        params.put("type", "rt_zhuhe_detail72");
        // reqUserid is the current account's UID, read now, and is sent alongside the zh being
        // viewed.
        params.put("reqUserid", AccountManager.accountInfo.getUID());
        params.put("zh", zh);

        Call<PfDR<RPfDetail>> call = getService().getRealPfDetail(PortfolioUrls.realPfUrl(), params);
        call.enqueue(cb);
        return call;
    }

    /**
     * 实盘取消关注
     *
     * @param zh 组合号
     */
    public static Call cancelRealConcern(String zh, Callback<PfExtDR> cb) {
        // Sends the same fields as setConcern(zh, false) to the same URL, but parses a PfExtDR
        // instead of a PfDR.
        Map<String, String> params = newBaseParams();
        params.put("type", "rt_cancel_concern");
        params.put("zh", zh);
        params.put("userId", AccountManager.accountInfo.getUID());

        Call<PfExtDR> call = getService().getPfExtInfo(PortfolioUrls.operateUrl(), params);
        call.enqueue(cb);
        return call;
    }

    /**
     * 实盘 删除组合
     *
     * @param zh 组合号
     */
    public static Call deleteRealPortfolio(String zh, Callback<PfExtDR> cb) {
        // The userId is taken from the current account, not from a parameter, so only the
        // logged-in user's identity is sent with the delete.
        Map<String, String> params = newBaseParams();
        params.put("type", "rt_delete_zhuhe");
        params.put("userId", AccountManager.accountInfo.getUID());
        params.put("zh", zh);

        Call<PfExtDR> call = getService().getPfExtStatus(PortfolioUrls.operateUrl(), params);
        call.enqueue(cb);
        return call;
    }

    /**
     * 删除虚拟组合
     *
     * @param zh 组合号
     */
    public static Call deletePortfolio(String zh, Callback<PfDR<PfDelete>> cb) {
        // Virtual delete: only zh with auth fields. Compare deleteRealPortfolio, which also sends
        // userId, and deleteHkPortfolio, which keys by zhbs.
        Map<String, String> params = newAuthParams();
        params.put("type", "delete_zhuhe");
        params.put("zh", zh);
        Call<PfDR<PfDelete>> call = getService().deletePf(PortfolioUrls.virtualPfDetailUrl(), params);
        call.enqueue(cb);
        return call;
    }

    /**
     * 取消关注
     *
     * @param zh 组合号
     */
    public static Call cancelConcern(String zh, Callback<PfDR<PfCancelFollow>> cb) {
        // Counterpart of addConcern: same fields, with the cancel "type" value.
        Map<String, String> params = newAuthParams();
        params.put("type", "cancel_concern");
        params.put("zh", zh);
        Call<PfDR<PfCancelFollow>> call = getService().cancelFollow(PortfolioUrls.virtualPfDetailUrl(), params);
        call.enqueue(cb);
        return call;
    }

    /**
     * 获取实盘组合详细信息
     *
     * @param rtzuhelist 组合列表，多个用逗号隔开
     * @param zhlist     用户id
     */
    public static Call getRealZuhes(String rtzuhelist, String zhlist, Callback<PfDR<List<RPfDetailInfo>>> cb) {
        // The argument names differ from the keys: rtzuhelist is sent as zuhelist and zhlist as
        // userId. reqUserid is always the current account, independent of both.
        Map<String, String> params = newAppParams();
        params.put("type", "rt_get_zuhes");
        params.put("zuhelist", rtzuhelist);
        params.put("userId", zhlist);
        params.put("reqUserid", AccountManager.accountInfo.getUID());

        Call<PfDR<List<RPfDetailInfo>>> call = getService().getRealPfDetails(PortfolioUrls.searchUrl(), params);
        call.enqueue(cb);
        return call;
    }

    /**
     * 获取组合排行
     */
    public static Call getZuheRank(String rankTp, int recIdx, int recCnt, Callback<PfLDR<List<VPfRankItem>>> cb) {
        // rankVer is a fixed string sent with every call; callers cannot change it. Unlike
        // getSimulatedRank, this uses the auth map.
        Map<String, String> params = newAuthParams();
        params.put("type", "get_zhuhe_rank");
        params.put("rankType", rankTp);

        params.put("recIdx", recIdx + "");
        params.put("recCnt", recCnt + "");

        params.put("rankVer", "6200");

        Call<PfLDR<List<VPfRankItem>>> call = getService().getVirtualPfRank(PortfolioUrls.virtualPfDetailUrl(), params);
        call.enqueue(cb);

        return call;
    }

    /**
     * 实盘排行榜
     *
     * @param rankTp 排行类型
     * @param rtKey  排行 id
     */
    public static Call getRealRank(String rankTp, String rtKey, int recIdx, int recCnt,
                                    Callback<RPFRankResponse> cb) {
        // rtKey is sent under the key rankid. Only appVer is added, so the ranking is fetched
        // without tokens.
        Map<String, String> params = newAppParams();
        params.put("type", "rt_get_rank");
        params.put("rankType", rankTp);
        params.put("rankid", rtKey);
        params.put("recIdx", recIdx + "");
        params.put("recCnt", recCnt + "");

        Call<RPFRankResponse> call = getService().getRealPfRank(PortfolioUrls.searchUrl(), params);
        call.enqueue(cb);
        return call;
    }

    /**
     * 获取个人主页中该用户组合列表
     */
    public static Call getUidZuhes(String userId, String op,
                                    Callback<PfDR<List<RPfDetailInfo>>> cb) {
        // op is sent as reqType. userId names whose portfolios to list, while reqUserid is the
        // viewer taken from the current account.
        Map<String, String> params = newAppParams();
        params.put("type", "rt_get_uid_zuhes");
        params.put("reqType", op);
        params.put("userId", userId);
        params.put("reqUserid", AccountManager.accountInfo.getUID());

        Call<PfDR<List<RPfDetailInfo>>> call = getService().getRealPfHoldDetails(PortfolioUrls.searchUrl(), params);
        call.enqueue(cb);
        return call;
    }

    /**
     * 组合列表
     *
     * @param zhId   请求类型
     * @param zhList 组合列表
     */
    public static Call getPfList(String zhId, String uid, String zhList,
                                  Callback<PfDR<List<PfItem>>> cb) {
        // The caller's zhId becomes the "type" value itself, so the caller picks the server
        // action. The URL is the configured list URL passed through resolveUrl.
        Map<String, String> params = newBaseParams();
        params.put("type", zhId);
        params.put("userId", uid);
        params.put("zuhelist", zhList);
        Call<PfDR<List<PfItem>>> call = getService().getPfList(
                PortfolioUrls.resolveUrl(PortfolioConfig.sPfListURL.get()),
                params);
        call.enqueue(cb);
        return call;
    }

    /**
     * 虚拟组合持仓和余额
     */
    public static Call getHoldAndBalance(String zh, int recIdx, int recCnt, Callback<PfLDR<List<VPfHoldItem>>> cb) {
        // Uses the base map, so no pi is sent, although the neighbouring virtual queries on the
        // same URL use the auth map.
        Map<String, String> params = newBaseParams();
        params.put("type", "holdAndBal");
        params.put("zh", zh);
        params.put("recIdx", String.valueOf(recIdx));
        params.put("recCnt", String.valueOf(recCnt));
        Call<PfLDR<List<VPfHoldItem>>> call = getService().getVirtualPfHolds(PortfolioUrls.virtualPfDetailUrl(), params);
        call.enqueue(cb);
        return call;
    }

    /**
     * 虚拟组合调仓记录
     */
    public static Call getHoldChanges(String zh, int recIdx, int recCnt, Callback<PfLDR<List<PfAdjustItem>>> cb) {
        // Three methods share the "hold_change" type. This one sends no holdChgFlg;
        // getHoldChangesByMonth sends "2" with a month and getMonthHoldChanges sends "1".
        Map<String, String> params = newAuthParams();
        params.put("type", "hold_change");
        params.put("zh", zh);
        params.put("recIdx", String.valueOf(recIdx));
        params.put("recCnt", String.valueOf(recCnt));
        Call<PfLDR<List<PfAdjustItem>>> call = getService().getPfAdjustments(PortfolioUrls.virtualPfDetailUrl(), params);
        call.enqueue(cb);
        return call;
    }

    /**
     * 虚拟组合按月调仓历史，holdChgFlg "2": 历史调仓信息
     */
    public static Call getHoldChangesByMonth(String zh, String holdChgMonth, int recIdx, int recCnt, Callback<PfLDR<List<PfAdjustItem>>> cb) {
        // Adds holdChgMonth and flag "2" to the plain hold_change fields. The month string is
        // forwarded unchanged.
        Map<String, String> params = newAuthParams();
        params.put("type", "hold_change");
        params.put("zh", zh);
        params.put("recIdx", String.valueOf(recIdx));
        params.put("recCnt", String.valueOf(recCnt));
        params.put("holdChgMonth", holdChgMonth);
        params.put("holdChgFlg", "2");
        Call<PfLDR<List<PfAdjustItem>>> call = getService().getPfAdjustmentHistory(PortfolioUrls.virtualPfDetailUrl(), params);
        call.enqueue(cb);
        return call;
    }

    /**
     * 虚拟组合月度调仓信息
     */
    public static Call getMonthHoldChanges(String zh, Callback<PfLDR<List<VPfAdjustMonthItem>>> cb) {
        // Paging is fixed at the first 20 records (recIdx "0", recCnt "20") with flag "1", so
        // callers cannot request more months than the first page holds.
        Map<String, String> params = newAuthParams();
        params.put("type", "hold_change");
        params.put("zh", zh);
        params.put("recIdx", "0");
        params.put("recCnt", "20");
        params.put("holdChgFlg", "1");
        Call<PfLDR<List<VPfAdjustMonthItem>>> call = getService().getVirtualPfMonthlyAdjust(PortfolioUrls.virtualPfDetailUrl(), params);
        call.enqueue(cb);
        return call;
    }

    /**
     * 虚拟组合详细信息
     */
    public static Call getDetailNew(String zh, Callback<PfLDR<List<VPfDetailInfo>>> cb) {
        // Same URL and auth map as getPortfolioDetail, with a different "type" and response bean.
        Map<String, String> params = newAuthParams();
        params.put("type", "zhuhe_detail_new");
        params.put("zh", zh);
        Call<PfLDR<List<VPfDetailInfo>>> call = getService().getVirtualPfDetails(PortfolioUrls.virtualPfDetailUrl(), params);
        call.enqueue(cb);
        return call;
    }

    /**
     * 组合标签
     */
    public static Call getLabels(String zh, Callback<PfLDR<List<PfLabel>>> cb) {
        // Fetches labels for one zh with the standard auth fields.
        Map<String, String> params = newAuthParams();
        params.put("type", "zhuhe_labels");
        params.put("zh", zh);
        Call<PfLDR<List<PfLabel>>> call = getService().getPfLabels(PortfolioUrls.virtualPfDetailUrl(), params);
        call.enqueue(cb);
        return call;
    }

    /**
     * 虚拟组合持股信息
     */
    public static Call getBlockHold(String zh, Callback<PfLDR<List<PfPieInfo>>> cb) {
        // The "user_infos" type is shared with getHoldFunds. infoType selects the data set, here
        // "block_hold" and there "zuhe_bal_info".
        Map<String, String> params = newAuthParams();
        params.put("type", "user_infos");
        params.put("zh", zh);
        params.put("infoType", "block_hold");

        Call<PfLDR<List<PfPieInfo>>> call = getService().getPfPieChart(PortfolioUrls.virtualPfDetailUrl(), params);
        call.enqueue(cb);

        return call;
    }

    /**
     * Virtual return trend: zh, index code and ykType are forwarded unchanged. The result is
     * parsed as a list in a PfLDR, unlike the array returned by getRealYkTrend.
     */
    public static Call getYkNew(String zh, String indexCode, String ykType, Callback<PfLDR<List<PfTrendInfo>>> cb) {
        Map<String, String> params = newAuthParams();
        params.put("type", "zhuhe_yk_new");
        params.put("zh", zh);
        params.put("indexCode", indexCode);
        params.put("ykType", ykType);
        Call<PfLDR<List<PfTrendInfo>>> call = getService().getPfTrend(PortfolioUrls.virtualPfDetailUrl(), params);
        call.enqueue(cb);
        return call;
    }

    /**
     * Sets the comparison index for a virtual portfolio. It uses the same service method as
     * setRealIndexCode but with the auth map and virtualPfDetailUrl.
     */
    public static Call setIndexCode(String zh, String indexCode, Callback<PfDR> cb) {
        Map<String, String> params = newAuthParams();
        params.put("type", "set_zh_index_code");
        params.put("indexCode", indexCode);
        params.put("zh", zh);
        Call<PfDR> call = getService().subscribePf(PortfolioUrls.virtualPfDetailUrl(), params);
        call.enqueue(cb);
        return call;
    }

    /**
     * Follows a virtual portfolio by zh; cancelConcern reverses it with the same fields.
     */
    public static Call addConcern(String zh, Callback<PfDR<PfFollow>> cb) {
        Map<String, String> params = newAuthParams();
        params.put("type", "add_concern");
        params.put("zh", zh);
        Call<PfDR<PfFollow>> call = getService().followPf(PortfolioUrls.virtualPfDetailUrl(), params);
        call.enqueue(cb);
        return call;
    }

    /**
     * 创建虚拟组合
     *
     * @param isPublic 是否公开
     * @param comment  组合宣言
     */
    public static Call createPortfolio(boolean isPublic, String name, String comment, Callback<PfDR<VPfCreate>> cb) {
        // iniBal is a fixed string written here, not a parameter, so every virtual portfolio is
        // created with that same value. isPublic true sends zhPermit "0".
        Map<String, String> params = newAuthParams();
        params.put("type", "reg_zhuhe");
        params.put("zhName", name);
        params.put("iniBal", "1000000");
        params.put("zhComment", comment);
        params.put("zhPermit", isPublic ? "0" : "1");
        Call<PfDR<VPfCreate>> call = getService().createVirtualPf(PortfolioUrls.virtualPfDetailUrl(), params);
        call.enqueue(cb);
        return call;
    }

    /**
     * 港股 创建虚拟组合
     *
     * @param isPublic 是否公开
     * @param comment  组合宣言
     */
    public static Call createHkPortfolio(boolean isPublic, String name, String comment, Callback<HkVPfCreate> cb) {
        // The tokens added by newBaseParams are read again and put under the same keys, so the
        // values sent are those current at this point.
        Map<String, String> params = newBaseParams();
        params.put("type", "vthazuhe_reg_zuhe");
        params.put("zhName", name);
        params.put("zhComment", comment);
        params.put("zhPermit", isPublic ? "0" : "1");
        params.put("utToken", AccountManager.accountInfo.getUToken());
        params.put("ctToken", AccountManager.accountInfo.getCToken());
        params.put("cb", "");

        // The HK normal portfolio URL is passed through resolveUrl. setHkPermit, setHkName and
        // setHkComment pass the same config value as read.
        Call<HkVPfCreate> call = getService().createHkVirtualPf(PortfolioUrls.resolveUrl(PortfolioConfig.sHkNormalPfURL.get()), params);
        call.enqueue(cb);
        return call;
    }

    /**
     * 获取组合详情
     *
     * @param zhbs 组合标识
     */
    public static Call getHkPortfolioDetail(String zhbs, Callback<PfDR<HkPfItemDetail>> cb) {
        // The current account's UID goes under the key reqUserId, spelled with a capital I, while
        // most other requests use reqUserid. The server sees them as different keys.
        Map<String, String> params = newAuthParams();
        params.put("type", "vtha_zuhe_detail");
        params.put("zhbs", zhbs);
        params.put("reqUserId", AccountManager.accountInfo.getUID());
        params.put("cb", "");
        Call<PfDR<HkPfItemDetail>> call = getService().getHkPfDetail(PortfolioConfig.sPfDetailUrl.get(), params);
        call.enqueue(cb);
        return call;
    }

    /**
     * 设置组合权限 0:全公开 1:不公开
     *
     * @param isPublic 是否公开
     */
    public static Call setHkPermit(boolean isPublic, String zhbs, Callback<PfDR> cb) {
        // isPublic true sends "0" and false sends "1", as the Javadoc's 0/1 meaning states, keyed
        // by zhbs rather than zh.
        Map<String, String> params = newAuthParams();
        params.put("type", "vthazuhe_setup_permit");
        params.put("zhbs", zhbs);
        params.put("zhPermit", isPublic ? "0" : "1");
        params.put("cb", "");

        Call<PfDR> call = getService().cancelPfOrder(PortfolioConfig.sHkNormalPfURL.get(), params);
        call.enqueue(cb);
        return call;
    }

    /**
     * 修改组合名称
     *
     * @param zhName 组合名称
     */
    public static Call setHkName(String zhbs, String zhName, Callback<PfDR> cb) {
        // Renames an HK portfolio. The name is sent unchanged with the auth fields.
        Map<String, String> params = newAuthParams();
        params.put("type", "vthazuhe_setup_name");
        params.put("zhbs", zhbs);
        params.put("zhName", zhName);
        params.put("cb", "");

        Call<PfDR> call = getService().getPfOptions(PortfolioConfig.sHkNormalPfURL.get(), params);
        call.enqueue(cb);
        return call;
    }

    /**
     * 修改组合宣言
     *
     * @param comment 组合宣言
     */
    public static Call setHkComment(String comment, String zhbs, Callback<PfDR> cb) {
        // Same shape as setHkName, with the comment under zhComment.
        Map<String, String> params = newAuthParams();
        params.put("type", "vthazuhe_setup_comment");
        params.put("zhbs", zhbs);
        params.put("zhComment", comment);
        params.put("cb", "");

        Call<PfDR> call = getService().renamePf(PortfolioConfig.sHkNormalPfURL.get(), params);
        call.enqueue(cb);
        return call;
    }

    /**
     * 查询当日成交
     */
    public static Call getDeals(String zh, int recIdx, int recCnt, Callback<PfLDR<List<PfTodayDealItem>>> cb) {
        // Today's deals, paged by record index and count, with the standard auth fields.
        Map<String, String> params = newAuthParams();
        params.put("type", "deals");
        params.put("recIdx", String.valueOf(recIdx));
        params.put("recCnt", String.valueOf(recCnt));
        params.put("zh", zh);
        Call<PfLDR<List<PfTodayDealItem>>> call = getService().getPfTodayDeals(PortfolioUrls.virtualPfDetailUrl(), params);
        call.enqueue(cb);
        return call;
    }

    /**
     * 查询当日委托
     */
    public static Call getOrders(String zh, int recIdx, int recCnt, Callback<PfLDR<List<PfTodayEntrustItem>>> cb) {
        // Returns every order of the day, including ones that can no longer be cancelled, unlike
        // getValidOrders.
        Map<String, String> params = newAuthParams();
        params.put("type", "orders_all");
        params.put("recIdx", String.valueOf(recIdx));
        params.put("recCnt", String.valueOf(recCnt));
        params.put("zh", zh);
        Call<PfLDR<List<PfTodayEntrustItem>>> call = getService().getPfTodayEntrusts(PortfolioUrls.virtualPfDetailUrl(), params);
        call.enqueue(cb);
        return call;
    }

    /**
     * 虚拟组合历史成交
     */
    public static Call getHistoryDeals(String zh, int recIdx, int recCnt, String dateStart, String dateEnd,
                                        Callback<PfLDR<List<VPfHisDealItem>>> cb) {
        // The date strings are forwarded unchanged as startDate and endDate. No format conversion
        // or order check happens here, so the caller must supply the form the server expects.
        Map<String, String> params = newAuthParams();
        params.put("type", "deals_his");
        params.put("recIdx", String.valueOf(recIdx));
        params.put("recCnt", String.valueOf(recCnt));
        params.put("zh", zh);
        params.put("startDate", dateStart);
        params.put("endDate", dateEnd);
        Call<PfLDR<List<VPfHisDealItem>>> call = getService().getVirtualPfHisDeals(PortfolioUrls.virtualPfDetailUrl(), params);
        call.enqueue(cb);
        return call;
    }

    /**
     * 查询历史委托
     */
    public static Call getHistoryOrders(String zh, int recIdx, int recCnt, String dateStart, String dateEnd,
                                         Callback<PfLDR<List<VPfHisEntrustItem>>> cb) {
        // Same fields and date handling as getHistoryDeals, with the "orders_his" type and an
        // entrust-item response.
        Map<String, String> params = newAuthParams();
        params.put("type", "orders_his");
        params.put("recIdx", String.valueOf(recIdx));
        params.put("recCnt", String.valueOf(recCnt));

        params.put("startDate", dateStart);
        params.put("endDate", dateEnd);

        params.put("zh", zh);

        Call<PfLDR<List<VPfHisEntrustItem>>> call = getService().getVirtualPfHisEntrusts(PortfolioUrls.virtualPfDetailUrl(), params);
        call.enqueue(cb);
        return call;
    }

    /**
     * 转换虚拟组合
     *
     * @param  zh         组合标识
     * @param  zhName     组合名称
     * @param  zhPermit   组合权限
     * @param  zhComment   组合宣言
     */
    public static Call convertPortfolio(String zh, String zhName, boolean zhPermit, String zhComment, Callback<PfDR> cb) {
        // The permit flag goes under the key "permit", not "zhPermit" as in the other setters,
        // using the same true-to-"0" mapping.
        Map<String, String> params = newAuthParams();
        params.put("type", "convert_zhuhe");
        params.put("zh", zh);
        params.put("zhName", zhName);
        params.put("zhComment", zhComment);
        params.put("permit", zhPermit ? "0" : "1");
        Call<PfDR> call = getService().updatePf(PortfolioUrls.virtualPfDetailUrl(), params);
        call.enqueue(cb);
        return call;
    }

    /**
     * 设置组合名称
     * zh	组合号
     * zhName	组合名称
     */
    public static Call setName(String zh, String zhName, Callback<PfDR> cb) {
        // Renames a virtual portfolio by zh. Compare setHkName, which keys by zhbs.
        Map<String, String> params = newAuthParams();
        params.put("type", "set_zh_name");
        params.put("zh", zh);
        params.put("zhName", zhName);
        Call<PfDR> call = getService().getPfSettings(PortfolioUrls.virtualPfDetailUrl(), params);
        call.enqueue(cb);
        return call;
    }

    /**
     * 获取组合图表
     *
     * @param rankType 图表类型
     * @param recIdx   起始记录序号
     * @param recCnt   记录条数
     */
    public static Call getCharts(String rankType, int recIdx, int recCnt,
                                  Callback<PfLDR<List<PfChartsItem>>> callback) {
        // Chart list paging is sent as "" + int, which gives the same decimal strings as
        // String.valueOf.
        Map<String, String> params = newBaseParams();
        params.put("type", "get_zh_charts");

        params.put("rankType", rankType);
        params.put("recIdx", "" + recIdx);
        params.put("recCnt", "" + recCnt);

        Call<PfLDR<List<PfChartsItem>>> call = getService().getPfCharts(PortfolioUrls.virtualPfDetailUrl(), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 操作排行榜
     *
     * @param rankType 排行类型
     * @param recIdx   起始记录序号
     * @param recCnt   记录条数
     */
    public static Call getOperateRank(String rankType, int recIdx, int recCnt,
                                       Callback<PfLDR<List<PfHome.OperatePfInfo>>> callback) {
        // Same "type" and fields as getSimulatedRank, but each item is parsed as
        // PfHome.OperatePfInfo instead of VPfRankItem.
        Map<String, String> params = newBaseParams();
        params.put("type", "mn_zh_rank");

        params.put("rankType", rankType);
        params.put("recIdx", "" + recIdx);
        params.put("recCnt", "" + recCnt);

        Call<PfLDR<List<PfHome.OperatePfInfo>>> call = getService().getOperatePfs(PortfolioUrls.virtualPfDetailUrl(), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 组合资金信息查询
     * userId	当前详情信息uid
     */
    public static Call getHoldFunds(String zh, String userId,
                                     Callback<PfLDR<List<VPfHoldFundInfo>>> callback) {
        // userId is the UID of the portfolio being shown, supplied by the caller, while reqUid is
        // the viewer taken from the current account.
        Map<String, String> params = newBaseParams();
        params.put("type", "user_infos");
        params.put("infoType", "zuhe_bal_info");

        params.put("userId", userId);
        params.put("reqUid", AccountManager.accountInfo.getUID());
        params.put("zh", zh);

        Call<PfLDR<List<VPfHoldFundInfo>>> call = getService().getVirtualPfHoldFunds(PortfolioUrls.virtualPfDetailUrl(), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 组合基本信息查询
     */
    public static Call getBasicInfo(String zh, Callback<PfDR<PfBasicInfo>> callback) {
        // A bare map with no appVer and no tokens: the server gets only the type and zh.
        Map<String, String> params = new HashMap<>();
        params.put("type", "rt_zuhe_basic_info");
        params.put("zh", zh);

        Call<PfDR<PfBasicInfo>> call = getService().getPfBasicInfo(PortfolioConfig.baseInfoUrl.get(), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 查询组合关注用户
     * pgNo	第几页
     * pgRec	每页条数
     * zh	查询该组合的关注列表
     */
    public static Call getConcernUsers(int pgNo, int pgRec, String zh,
                                        Callback<PfDR<List<PfConcernUserItem>>> callback) {
        // Also a bare map. Paging is by page number and size under pgNo and pgRec, sent to the
        // same base-info URL as getBasicInfo.
        Map<String, String> params = new HashMap<>();
        params.put("type", "rt_zuhe_concern");
        params.put("pgNo", String.valueOf(pgNo));
        params.put("pgRec", String.valueOf(pgRec));
        params.put("zh", zh);

        Call<PfDR<List<PfConcernUserItem>>> call = getService().getPfConcernUsers(PortfolioConfig.baseInfoUrl.get(), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 比赛项目 查询组合调仓
     * zh	组合标识
     * reqUserid	请求用户id
     */
    public static Call getHoldChangeCpf(String reqUserid, String zh, int recIdx, int recCnt,
                                         Callback<PfDR<List<CPfAdjustItem>>> callback) {
        // A bare map again, and reqUserid comes from the caller rather than the current account,
        // so a caller may pass any UID here.
        Map<String, String> params = new HashMap<>();
        params.put("type", "rt_hold_change72");
        params.put("reqUserid", reqUserid);
        params.put("zh", zh);
        params.put("recIdx", String.valueOf(recIdx));
        params.put("recCnt", String.valueOf(recCnt));

        Call<PfDR<List<CPfAdjustItem>>> call = getService().getCombinedPfAdjustments(PortfolioUrls.realPfUrl(), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 比赛项目查询调仓详情
     *
     * @param reqUserid	请求用户id
     * @param zh        组合标识
     * @param fullcode	完整的代码，编号+代码
     * @param date      调仓日期
     * @param recIdx	起始记录序号
     * @param recCnt	记录条数
     */
    public static Call getHldChgDetail(String reqUserid, String zh, String fullcode, String date, int recIdx, int recCnt,
                                        Callback<CPfAdjustDayDetailDR<List<CPfHold>>> callback) {
        // fullcode and date are forwarded unchanged. Paging is by record index and count, sent to
        // realPfUrl. getHldChgDetailPaged is the page-number variant on contestUrl.
        Map<String, String> params = new HashMap<>();
        params.put("type", "rt_hldchg_detail72");
        params.put("reqUserid", reqUserid);
        params.put("zh", zh);
        params.put("fullcode", fullcode);
        params.put("date", date);
        params.put("recIdx", String.valueOf(recIdx));
        params.put("recCnt", String.valueOf(recCnt));

        Call<CPfAdjustDayDetailDR<List<CPfHold>>> call = getService().getCombinedPfDayHolds(PortfolioUrls.realPfUrl(), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 比赛项目组合详情
     *
     * @param zh 组合标识
     */
    public static Call getCpfDetail(String zh, Callback<PfDR<CPfDetail>> callback) {
        // Sends the current account's UID as reqUserid, read at call time, in a bare map without
        // tokens.
        Map<String, String> params = new HashMap<>();
        params.put("type", "rtcs_zuhe_detail");
        params.put("reqUserid", AccountManager.accountInfo.getUID());
        params.put("zh", zh);

        Call<PfDR<CPfDetail>> call = getService().getCombinedPfDetail(PortfolioUrls.contestUrl(), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 比赛项目，查看调仓日期范围
     */
    public static Call getStageHistory(String userId,
                                        Callback<PfDR<List<CPfAdjustDateRange>>> callback) {
        // khqz is a fixed value written here, not a parameter, so callers only choose the userId.
        Map<String, String> params = new HashMap<>();
        params.put("type", "rtcs_stage_his");
        params.put("userId", userId);
        params.put("khqz", "119");

        Call<PfDR<List<CPfAdjustDateRange>>> call = getService().getCombinedPfAdjustDates(PortfolioUrls.contestUrl(), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * Same service method and response type as getHoldChangeCpf, but sent to contestUrl. It pages
     * by pgNo and pgType instead of record index and count, and sends no reqUserid.
     */
    public static Call getHoldChangesPaged(String zh, int pgNo, int pgType,
                                            Callback<PfDR<List<CPfAdjustItem>>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("type", "rt_hold_change");
        params.put("zh", zh);
        params.put("pgNo", String.valueOf(pgNo));
        params.put("pgType", String.valueOf(pgType));

        Call<PfDR<List<CPfAdjustItem>>> call = getService().getCombinedPfAdjustments(PortfolioUrls.contestUrl(), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 比赛项目调仓日详情
     */
    public static Call getHldChgDetailPaged(String zh, String fullcode, String date,
                                             int pgNo, int pgType,
                                             Callback<CPfAdjustDayDetailDR<List<CPfHold>>> callback) {
        // Page-number counterpart of getHldChgDetail: same response type and service method, with
        // contestUrl and pgNo/pgType paging.
        Map<String, String> params = new HashMap<>();
        params.put("type", "rtcs_hldchg_detail");
        params.put("zh", zh);
        params.put("fullcode", fullcode);
        params.put("date", date);
        params.put("pgNo", String.valueOf(pgNo));
        params.put("pgType", String.valueOf(pgType));

        Call<CPfAdjustDayDetailDR<List<CPfHold>>> call = getService().getCombinedPfDayHolds(PortfolioUrls.contestUrl(), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 查询持仓
     */
    public static Call getHoldDetail(String zh, int recIdx, int recCnt,
                                      Callback<PfDR<List<RPfHoldItem>>> callback) {
        // A bare map sent to contestUrl with record-index paging. getRealPositionHold asks
        // realPfUrl for positions without paging.
        Map<String, String> params = new HashMap<>();
        params.put("type", "rt_hold_detail");
        params.put("zh", zh);
        params.put("recIdx", String.valueOf(recIdx));
        params.put("recCnt", String.valueOf(recCnt));

        Call<PfDR<List<RPfHoldItem>>> call = getService().getRealPfHolds(PortfolioUrls.contestUrl(), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 获取是否关注组合
     */
    public static Call getConcernedStates(String zhList, String userId,
                                           Callback<PfDR<List<CPfFollowState>>> callback) {
        // zhList is forwarded as one string, so several portfolios are checked in a single
        // request. The states come back as a list of CPfFollowState.
        Map<String, String> params = new HashMap<>();
        params.put("type", "rtcs_get_concerned");
        params.put("userId", userId);
        params.put("zhList", zhList);
        Call<PfDR<List<CPfFollowState>>> call = getService().getCombinedPfFollowStates(
                PortfolioUrls.contestUrl(), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * Builds the same map as setConcern, but sends it to the contest concern URL from
     * ContestPfConfig, resolved through resolveUrl, and parses a raw PfLDR.
     */
    public static Call setConcernPf(String zh, boolean concern,
                                     Callback<PfLDR> callback) {
        Map<String, String> params = newBaseParams();
        params.put("type", concern ? "rt_add_concern" : "rt_cancel_concern");
        params.put("zh", zh);
        params.put("userId", AccountManager.accountInfo.getUID());
        Call<PfLDR> call = getService().loadPfData(PortfolioUrls.resolveUrl(ContestPfConfig.concernUrl.get()), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * 删除港股组合
     *
     * @param zhbs 港股组合标识
     */
    public static Call deleteHkPortfolio(String zhbs, Callback<HkPfDeleteResp> callback2) {
        // Deletes by zhbs on the resolved HK normal URL. The response is parsed as HkPfDeleteResp,
        // the same type cancelHkConcern uses.
        Map<String, String> params = newBaseParams();
        params.put("type", "vthazuhe_delete");
        params.put("zhbs", zhbs);

        Call<HkPfDeleteResp> call = getService().deleteHkPf(PortfolioUrls.resolveUrl(PortfolioConfig.sHkNormalPfURL.get()), params);
        call.enqueue(callback2);
        return call;
    }

    /**
     * 取消关注港股组合
     *
     * @param contest 是否为比赛组合
     * @param zhbs    港股组合标识
     */
    public static Call cancelHkConcern(boolean contest, String zhbs, String userId,
                                        Callback<HkPfDeleteResp> callback2) {
        Map<String, String> params = newBaseParams();
        // The contest flag picks the "type" value here and the URL below, so both always change
        // together. true gives "vtha_cancel_concern" on the HK contest URL, and false gives
        // "vthazuhe_cancel_concern" on the HK normal URL.
        params.put("type", contest ? "vtha_cancel_concern" : "vthazuhe_cancel_concern");

        params.put("zhbs", zhbs);
        params.put("userId", userId);

        // Whichever config value is picked goes through resolveUrl before the request is sent.
        String path = contest ? PortfolioConfig.sHkContestUrl.get() : PortfolioConfig.sHkNormalPfURL.get();
        Call<HkPfDeleteResp> call = getService().cancelHkPf(PortfolioUrls.resolveUrl(path), params);
        call.enqueue(callback2);
        return call;
    }

    /**
     * Adds both account tokens on top of appVer. newAuthParams repeats these two puts rather than
     * calling this method, so a change to the token keys must be made in both places.
     */
    private static Map<String, String> newBaseParams() {
        Map<String, String> params = newAppParams();
        params.put("ctToken", AccountManager.accountInfo.getCToken());
        params.put("utToken", AccountManager.accountInfo.getUToken());

        return params;
    }

    /**
     * Same as newBaseParams plus pi. The requests that use it are the ones that also need the pi
     * value on the server side.
     */
    private static Map<String, String> newAuthParams() {
        Map<String, String> params = newAppParams();
        params.put("ctToken", AccountManager.accountInfo.getCToken());
        params.put("utToken", AccountManager.accountInfo.getUToken());
        params.put("pi", AccountManager.accountInfo.getPI());

        return params;
    }

    /**
     * Returns a new HashMap on each call, so every request can add its own fields without
     * affecting other requests. appVer is the app version code turned into a decimal string.
     */
    private static Map<String, String> newAppParams() {
        Map<String, String> params = new HashMap<>();
        params.put("appVer", String.valueOf(AppUtil2.getVersionCode()));

        return params;
    }
}
