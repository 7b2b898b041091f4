package com.elveza.service.portfolio.api;

import c.b_2;
import c.d;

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

    private static PortfolioApi2 service;

    /**
     * The service is created on first use and kept in the static field. Later calls reuse the same
     * instance.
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
    public static b_2 getSimulatedRank(String rankTp, int recIdx, int recCnt, d<PfLDR<List<VPfRankItem>>> cb) {
        Map<String, String> params = newBaseParams();
        // getSimulatedRank and getOperateRank both send "mn_zh_rank" to the same URL. They differ
        // only in the response type they parse.
        params.put("type", "mn_zh_rank");

        params.put("rankType", rankTp);
        // int counters are sent as decimal strings, so recIdx 20 becomes "20". Negative values
        // pass through unchecked.
        params.put("recIdx", recIdx + "");
        params.put("recCnt", recCnt + "");

        b_2<PfLDR<List<VPfRankItem>>> call = getService().getPfRankItems(PortfolioUrls.virtualPfDetailUrl(), params);
        call.a(cb);
        return call;
    }

    /**
     * 模拟交易首页
     */
    public static b_2 getSimulationHome(d<PfDR<PfHome>> cb) {
        Map<String, String> params = newBaseParams();
        params.put("type", "mn_zh_home");
        // reqUserid is the current account's UID, sent as returned.
        params.put("reqUserid", AccountManager.accountInfo.getUID());

        b_2<PfDR<PfHome>> call = getService().getPfHome(PortfolioUrls.virtualPfDetailUrl(), params);
        call.a(cb);
        return call;
    }

    /**
     * 查询相关持仓
     */
    public static b_2 getRelatedHolds(String stockCode, String mkt, int recIdx, int recCnt, d<PfLDR<List<PfRelatedItem>>> cb) {
        Map<String, String> params = newBaseParams();
        params.put("type", "stk_hold_of_zuhe");

        params.put("code", stockCode);
        params.put("mkt", mkt);
        params.put("recIdx", recIdx + "");
        params.put("recCnt", recCnt + "");
        b_2<PfLDR<List<PfRelatedItem>>> call = getService().getRelatedPfs(PortfolioUrls.virtualPfDetailUrl(), params);
        call.a(cb);
        return call;
    }

    /**
     * 按关键词搜索
     *
     * @param keyword 关键词
     * @param pgNo    页码
     * @param pgRec   每页条数
     */
    public static b_2 searchPortfolios(String keyword, int pgNo, int pgRec, d<PfSearchResp> cb) {
        String reqUserId = AccountManager.accountInfo.getUID();
        Map<String, String> params = newAppParams();
        params.put("keyword", keyword);
        // A blank UID is sent as "0". Other calls send getUID() unchanged.
        params.put("userid", StringUtil.isBlank(reqUserId) ? "0" : reqUserId);
        params.put("page", String.valueOf(pgNo));
        params.put("pagesize", String.valueOf(pgRec));
        // Search goes to GroupSearchConfig.baseUrl instead of the portfolio URLs. It uses the
        // lower-case keys userid, page and pagesize rather than recIdx/recCnt.
        b_2<PfSearchResp> call = getService().searchPf(GroupSearchConfig.baseUrl.get(), params);
        call.a(cb);
        return call;
    }

    /**
     * 虚拟组合信息
     */
    public static b_2 getPortfolioDetail(String zh, d<PfLDR<List<VPfInfo>>> cb) {
        Map<String, String> params = newAuthParams();
        params.put("type", "zhuhe_detail");
        params.put("zh", zh);
        b_2<PfLDR<List<VPfInfo>>> call = getService().getVirtualPfInfos(PortfolioUrls.virtualPfDetailUrl(), params);
        call.a(cb);
        return call;
    }

    /**
     * 设置权限
     *
     * @param permit true 全公开，false 不公开
     */
    public static b_2 setPortfolioPermit(boolean permit, String zh, d<PfDR> cb) {
        Map<String, String> params = newAuthParams();
        params.put("type", "set_zhuhe_permit");
        params.put("zh", zh);
        // permit true sends "0" (fully public) and false sends "1" (not public), so the value is
        // inverted relative to the boolean. createRealPortfolio, createPortfolio, the HK setters
        // and convertPortfolio use the same mapping.
        params.put("zhPermit", permit ? "0" : "1");

        b_2<PfDR> call = getService().submitPfOrder(PortfolioUrls.virtualPfDetailUrl(), params);
        call.a(cb);
        return call;
    }

    /**
     * 设置组合宣言
     */
    public static b_2 setPortfolioComment(String comment, String zh, d<PfDR> cb) {
        Map<String, String> params = newAuthParams();
        params.put("type", "set_zhuhe_cmmt");
        params.put("zh", zh);
        params.put("zhComment", comment);
        b_2<PfDR> call = getService().modifyPf(PortfolioUrls.virtualPfDetailUrl(), params);
        call.a(cb);
        return call;
    }

    /**
     * 撤单
     */
    public static b_2 cancelOrder(String zh, String mmbz, String mkt, String code, String order_ID, d<PfDR> cb) {
        Map<String, String> params = newAuthParams();
        params.put("type", "cancel_order");
        params.put("zh", zh);
        params.put("mmbz", mmbz);
        params.put("mkt", mkt);
        params.put("code", code);
        // The caller's order_ID goes out under the key "orderId".
        params.put("orderId", order_ID);
        b_2<PfDR> call = getService().setPfPrivacy(PortfolioUrls.virtualPfDetailUrl(), params);
        call.a(cb);
        return call;
    }

    /**
     * 查询当日委托可撤单
     */
    public static b_2 getValidOrders(String zh, int recIdx, int recCnt, d<PfLDR<List<PfCancelableOrderItem>>> cb) {
        Map<String, String> params = newAuthParams();
        params.put("type", "orders_valid");
        params.put("zh", zh);
        params.put("recIdx", String.valueOf(recIdx));
        params.put("recCnt", String.valueOf(recCnt));
        b_2<PfLDR<List<PfCancelableOrderItem>>> call = getService().getCancelableOrders(PortfolioUrls.virtualPfDetailUrl(), params);
        call.a(cb);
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
    public static b_2 getMaxSell(String zh, String price, String mkt, String code, d<PfDR<VPfMaxSell>> cb) {
        Map<String, String> params = newAuthParams();
        params.put("type", "max_sell");
        params.put("mkt", mkt);
        params.put("code", code);
        params.put("zh", zh);
        // price is passed through as the caller's string without parsing, so its format is
        // whatever the caller built.
        params.put("price", price);

        b_2<PfDR<VPfMaxSell>> call = getService().getVirtualPfMaxSell(PortfolioUrls.virtualPfDetailUrl(), params);
        call.a(cb);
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
    public static b_2 addOrder(String zh, String mmbz, String mkt, String code, String price, String vol, d<PfDR<PfOrder>> cb) {
        Map<String, String> params = newAuthParams();
        params.put("type", "add_order");
        params.put("zh", zh);
        params.put("mkt", mkt);
        params.put("code", code);
        params.put("mmbz", mmbz);
        params.put("price", price);
        // price and vol are sent exactly as given. No range or format check happens at this point.
        params.put("vol", vol);

        b_2<PfDR<PfOrder>> call = getService().getPfOrder(PortfolioUrls.virtualPfDetailUrl(), params);
        call.a(cb);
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
    public static b_2 getMaxBuy(String zh, String price, String mkt, String code, d<PfDR<VPfMaxBuy>> cb) {
        Map<String, String> params = newAuthParams();
        params.put("type", "max_buy");
        params.put("mkt", mkt);
        params.put("code", code);
        params.put("zh", zh);
        params.put("price", price);

        b_2<PfDR<VPfMaxBuy>> call = getService().getVirtualPfMaxBuy(PortfolioUrls.virtualPfDetailUrl(), params);
        call.a(cb);
        return call;
    }
    // endregion

    /**
     * 实盘组合 openId 校验
     */
    public static b_2 verifyOpenId(String openId, d<RPfVerifyOpenIdResp<RPfVerifyResult>> callback2) {
        String deviceId = PassportDynConfigManager.getDeviceId();

        // deviceId is read once so that the JSON body and the header map built below carry the
        // same value.
        JSONObject jsonObject = PassportDynConfigManager.buildDefaultRequestJson(deviceId, null);
        // If any put throws, the remaining fields are skipped and the exception is dropped without
        // a log. The body is still sent with whatever was added before the failure.
        try {
            jsonObject.put("CToken", AccountManager.accountInfo.getCToken());
            jsonObject.put("UToken", AccountManager.accountInfo.getUToken());
            jsonObject.put("Type", "800");
        } catch (Exception e) {
            // ignore
        }

        // With OkHttp 3, a media type without a charset is encoded as UTF-8, and the sent
        // Content-Type gains "; charset=utf-8".
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        b_2<RPfVerifyOpenIdResp<RPfVerifyResult>> call = getService().verifyRealPfOpenId(openId,
                PassportDynConfigManager.buildHeaderMap(deviceId, AccountLoginHelper.getAccountConfig()), body);
        call.a(callback2);
        return call;
    }

    /**
     * 创建实盘组合
     *
     * @param name    组合名称
     * @param comment 组合宣言
     * @param isAll   是否所有人可查看 0:全公开 1:不公开
     */
    public static b_2 createRealPortfolio(String name, String comment, boolean isAll, d<RPfCreateResp> cb) {
        Map<String, String> params = newBaseParams();
        params.put("type", "rt_reg_zhuhe");
        params.put("zhName", name);
        params.put("zhComment", comment);
        params.put("zhPermit", isAll ? "0" : "1");
        // Unlike createPortfolio, no iniBal is sent here, and base params (without pi) are used.
        b_2<RPfCreateResp> call = getService().createRealPf(PortfolioUrls.operateUrl(), params);
        call.a(cb);
        return call;
    }

    /**
     * 绑定资金账号
     */
    public static b_2 bindZjzhAccount(d<GetRPfZJZHResp> cb) {
        String appVersionCode = String.valueOf(AppUtil2.getVersionCode());

        Map<String, String> params = newBaseParams();
        // The three keys below repeat what newBaseParams already put. HashMap.put replaces each
        // one with a value from the same getter.
        params.put("type", "rt_uid_bind_zjzh");
        params.put("utToken", AccountManager.accountInfo.getUToken());
        params.put("ctToken", AccountManager.accountInfo.getCToken());
        params.put("appVer", appVersionCode);

        b_2<GetRPfZJZHResp> call = getService().getRealPfCashInfo(PortfolioUrls.operateUrl(), params);
        call.a(cb);
        return call;
    }

    /**
     * 设置关注/取消
     */
    public static b_2 setConcern(String zh, boolean isConcern, d<PfDR> cb) {
        Map<String, String> params = newBaseParams();
        // One method covers both directions. isConcern picks the request type, while the URL and
        // the fields stay the same.
        params.put("type", isConcern ? "rt_add_concern" : "rt_cancel_concern");
        params.put("zh", zh);
        params.put("userId", AccountManager.accountInfo.getUID());

        b_2<PfDR> call = getService().removePf(PortfolioUrls.operateUrl(), params);
        call.a(cb);
        return call;
    }

    /**
     * 查询持仓
     */
    public static b_2 getRealPositionHold(String zh, d<PfDR<List<RPfPositionHoldItem>>> cb) {
        Map<String, String> params = newAppParams();
        // Built with app params only, so no tokens are sent for this read.
        params.put("type", "rt_hold_detail86");
        params.put("zh", zh);
        b_2<PfDR<List<RPfPositionHoldItem>>> call = getService().getRealPfPositions(PortfolioUrls.realPfUrl(), params);
        call.a(cb);
        return call;
    }

    /**
     * 设置实盘组合权限
     *
     * @param zhPermit "0"或"1"
     */
    public static b_2 setRealPermit(String zhPermit, String zh, d<PfDR> cb) {
        Map<String, String> params = newBaseParams();
        params.put("type", "rt_set_zhuhe_permit");
        params.put("zh", zh);
        // This value is sent unchecked. Callers must pass "0" (public) or "1" (not public)
        // themselves, unlike the setters that take a boolean.
        params.put("zhPermit", zhPermit);
        b_2<PfDR> call = getService().pushPfSetting(PortfolioUrls.operateUrl(), params);
        call.a(cb);
        return call;
    }

    /**
     * 设置实盘组合宣言
     */
    public static b_2 setRealComment(String comment, String zh, d<PfDR> cb) {
        Map<String, String> params = newBaseParams();
        params.put("type", "rt_set_zhuhe_cmmt");
        params.put("zh", zh);
        params.put("zhComment", comment);
        b_2<PfDR> call = getService().updatePfShare(PortfolioUrls.operateUrl(), params);
        call.a(cb);
        return call;
    }

    /**
     * 消息推送设置
     */
    public static b_2 setPushMsg(String zhConcern, String holdChanged, d<PfDR> cb) {
        Map<String, String> params = newAuthParams();
        params.put("type", "set_push_msg");
        params.put("zhConcern", zhConcern);
        params.put("holdChanged", holdChanged);
        b_2<PfDR> call = getService().togglePfPush(PortfolioUrls.virtualPfDetailUrl(), params);
        call.a(cb);
        return call;
    }

    /**
     * Read counterpart of setPushMsg. It uses the same URL and zhConcern field with type
     * get_concern_set.
     */
    public static b_2 getConcernPushSet(String zhConcern, d<PfLDR<PfPushState[]>> cb) {
        Map<String, String> params = newAuthParams();
        params.put("type", "get_concern_set");
        params.put("zhConcern", zhConcern);
        b_2 call = getService().getPfPushStates(PortfolioUrls.virtualPfDetailUrl(), params);
        call.a(cb);
        return call;
    }

    /**
     * 设置实盘组合指数代码
     */
    public static b_2 setRealIndexCode(String indexCode, String zh, d<PfDR> cb) {
        Map<String, String> params = newBaseParams();
        params.put("type", "rt_set_zh_index_code");
        params.put("indexCode", indexCode);
        params.put("zh", zh);
        b_2<PfDR> call = getService().subscribePf(PortfolioUrls.operateUrl(), params);
        call.a(cb);
        return call;
    }

    /**
     * 实盘组合收益走势
     */
    public static b_2 getRealYkTrend(String indexCode, String ykType, String zh, d<TrendPfDR<PfTrendInfo[]>> cb) {
        Map<String, String> params = newAppParams();
        params.put("type", "rt_zhuhe_yk_new");
        params.put("indexCode", indexCode);
        params.put("ykType", ykType);
        params.put("zh", zh);

        b_2 call = getService().getPfTrendArray(PortfolioUrls.searchUrl(), params);
        call.a(cb);

        return call;
    }

    /**
     * 实盘详情页
     *
     * @param zh 组合号
     */
    public static b_2 getRealDetail(String zh, d<PfDR<RPfDetail>> cb) {
        Map<String, String> params = newAppParams();
        params.put("type", "rt_zhuhe_detail72");
        params.put("reqUserid", AccountManager.accountInfo.getUID());
        params.put("zh", zh);

        b_2<PfDR<RPfDetail>> call = getService().getRealPfDetail(PortfolioUrls.realPfUrl(), params);
        call.a(cb);
        return call;
    }

    /**
     * 实盘取消关注
     *
     * @param zh 组合号
     */
    public static b_2 cancelRealConcern(String zh, d<PfExtDR> cb) {
        // This sends the same request as setConcern(zh, false): same type, fields and operateUrl.
        // Only the response is parsed as PfExtDR.
        Map<String, String> params = newBaseParams();
        params.put("type", "rt_cancel_concern");
        params.put("zh", zh);
        params.put("userId", AccountManager.accountInfo.getUID());

        b_2<PfExtDR> call = getService().getPfExtInfo(PortfolioUrls.operateUrl(), params);
        call.a(cb);
        return call;
    }

    /**
     * 实盘 删除组合
     *
     * @param zh 组合号
     */
    public static b_2 deleteRealPortfolio(String zh, d<PfExtDR> cb) {
        Map<String, String> params = newBaseParams();
        params.put("type", "rt_delete_zhuhe");
        params.put("userId", AccountManager.accountInfo.getUID());
        params.put("zh", zh);

        b_2<PfExtDR> call = getService().getPfExtStatus(PortfolioUrls.operateUrl(), params);
        call.a(cb);
        return call;
    }

    /**
     * 删除虚拟组合
     *
     * @param zh 组合号
     */
    public static b_2 deletePortfolio(String zh, d<PfDR<PfDelete>> cb) {
        Map<String, String> params = newAuthParams();
        params.put("type", "delete_zhuhe");
        params.put("zh", zh);
        b_2<PfDR<PfDelete>> call = getService().deletePf(PortfolioUrls.virtualPfDetailUrl(), params);
        call.a(cb);
        return call;
    }

    /**
     * 取消关注
     *
     * @param zh 组合号
     */
    public static b_2 cancelConcern(String zh, d<PfDR<PfCancelFollow>> cb) {
        Map<String, String> params = newAuthParams();
        params.put("type", "cancel_concern");
        params.put("zh", zh);
        b_2<PfDR<PfCancelFollow>> call = getService().cancelFollow(PortfolioUrls.virtualPfDetailUrl(), params);
        call.a(cb);
        return call;
    }

    /**
     * 获取实盘组合详细信息
     *
     * @param rtzuhelist 组合列表，多个用逗号隔开
     * @param zhlist     用户id
     */
    public static b_2 getRealZuhes(String rtzuhelist, String zhlist, d<PfDR<List<RPfDetailInfo>>> cb) {
        Map<String, String> params = newAppParams();
        params.put("type", "rt_get_zuhes");
        // rtzuhelist goes out as "zuhelist" (comma-separated, per the doc above), and zhlist goes
        // out as "userId".
        params.put("zuhelist", rtzuhelist);
        params.put("userId", zhlist);
        params.put("reqUserid", AccountManager.accountInfo.getUID());

        b_2<PfDR<List<RPfDetailInfo>>> call = getService().getRealPfDetails(PortfolioUrls.searchUrl(), params);
        call.a(cb);
        return call;
    }

    /**
     * 获取组合排行
     */
    public static b_2 getZuheRank(String rankTp, int recIdx, int recCnt, d<PfLDR<List<VPfRankItem>>> cb) {
        Map<String, String> params = newAuthParams();
        params.put("type", "get_zhuhe_rank");
        params.put("rankType", rankTp);

        params.put("recIdx", recIdx + "");
        params.put("recCnt", recCnt + "");

        // rankVer is sent as a fixed value on every call and is not a parameter.
        params.put("rankVer", "6200");

        b_2<PfLDR<List<VPfRankItem>>> call = getService().getVirtualPfRank(PortfolioUrls.virtualPfDetailUrl(), params);
        call.a(cb);

        return call;
    }

    /**
     * 实盘排行榜
     *
     * @param rankTp 排行类型
     * @param rtKey  排行 id
     */
    public static b_2 getRealRank(String rankTp, String rtKey, int recIdx, int recCnt,
                                    d<RPFRankResponse> cb) {
        Map<String, String> params = newAppParams();
        params.put("type", "rt_get_rank");
        params.put("rankType", rankTp);
        params.put("rankid", rtKey);
        params.put("recIdx", recIdx + "");
        params.put("recCnt", recCnt + "");

        b_2<RPFRankResponse> call = getService().getRealPfRank(PortfolioUrls.searchUrl(), params);
        call.a(cb);
        return call;
    }

    /**
     * 获取个人主页中该用户组合列表
     */
    public static b_2 getUidZuhes(String userId, String op,
                                    d<PfDR<List<RPfDetailInfo>>> cb) {
        Map<String, String> params = newAppParams();
        params.put("type", "rt_get_uid_zuhes");
        params.put("reqType", op);
        params.put("userId", userId);
        params.put("reqUserid", AccountManager.accountInfo.getUID());

        b_2<PfDR<List<RPfDetailInfo>>> call = getService().getRealPfHoldDetails(PortfolioUrls.searchUrl(), params);
        call.a(cb);
        return call;
    }

    /**
     * 组合列表
     *
     * @param zhId   请求类型
     * @param zhList 组合列表
     */
    public static b_2 getPfList(String zhId, String uid, String zhList,
                                  d<PfDR<List<PfItem>>> cb) {
        Map<String, String> params = newBaseParams();
        // The caller's zhId becomes the request type, so this one method serves whatever list type
        // is passed. Any value reaches the server as given.
        params.put("type", zhId);
        params.put("userId", uid);
        params.put("zuhelist", zhList);
        b_2<PfDR<List<PfItem>>> call = getService().getPfList(
                PortfolioUrls.resolveUrl(PortfolioConfig.sPfListURL.get()),
                params);
        call.a(cb);
        return call;
    }

    /**
     * 虚拟组合持仓和余额
     */
    public static b_2 getHoldAndBalance(String zh, int recIdx, int recCnt, d<PfLDR<List<VPfHoldItem>>> cb) {
        // Base params are used, so no pi is sent, unlike the auth-based getHoldChanges on the same
        // URL.
        Map<String, String> params = newBaseParams();
        params.put("type", "holdAndBal");
        params.put("zh", zh);
        params.put("recIdx", String.valueOf(recIdx));
        params.put("recCnt", String.valueOf(recCnt));
        b_2<PfLDR<List<VPfHoldItem>>> call = getService().getVirtualPfHolds(PortfolioUrls.virtualPfDetailUrl(), params);
        call.a(cb);
        return call;
    }

    /**
     * 虚拟组合调仓记录
     */
    public static b_2 getHoldChanges(String zh, int recIdx, int recCnt, d<PfLDR<List<PfAdjustItem>>> cb) {
        Map<String, String> params = newAuthParams();
        params.put("type", "hold_change");
        params.put("zh", zh);
        params.put("recIdx", String.valueOf(recIdx));
        params.put("recCnt", String.valueOf(recCnt));
        b_2<PfLDR<List<PfAdjustItem>>> call = getService().getPfAdjustments(PortfolioUrls.virtualPfDetailUrl(), params);
        call.a(cb);
        return call;
    }

    /**
     * 虚拟组合按月调仓历史，holdChgFlg "2": 历史调仓信息
     */
    public static b_2 getHoldChangesByMonth(String zh, String holdChgMonth, int recIdx, int recCnt, d<PfLDR<List<PfAdjustItem>>> cb) {
        Map<String, String> params = newAuthParams();
        params.put("type", "hold_change");
        params.put("zh", zh);
        params.put("recIdx", String.valueOf(recIdx));
        params.put("recCnt", String.valueOf(recCnt));
        params.put("holdChgMonth", holdChgMonth);
        // Flag "2" asks for the history of the single month given by holdChgMonth.
        // getMonthHoldChanges sends "1" with the same hold_change type, and getHoldChanges sends
        // no flag.
        params.put("holdChgFlg", "2");
        b_2<PfLDR<List<PfAdjustItem>>> call = getService().getPfAdjustmentHistory(PortfolioUrls.virtualPfDetailUrl(), params);
        call.a(cb);
        return call;
    }

    /**
     * 虚拟组合月度调仓信息
     */
    public static b_2 getMonthHoldChanges(String zh, d<PfLDR<List<VPfAdjustMonthItem>>> cb) {
        Map<String, String> params = newAuthParams();
        params.put("type", "hold_change");
        params.put("zh", zh);
        // This always asks for the first 20 monthly entries; the call has no paging.
        params.put("recIdx", "0");
        params.put("recCnt", "20");
        params.put("holdChgFlg", "1");
        b_2<PfLDR<List<VPfAdjustMonthItem>>> call = getService().getVirtualPfMonthlyAdjust(PortfolioUrls.virtualPfDetailUrl(), params);
        call.a(cb);
        return call;
    }

    /**
     * 虚拟组合详细信息
     */
    public static b_2 getDetailNew(String zh, d<PfLDR<List<VPfDetailInfo>>> cb) {
        Map<String, String> params = newAuthParams();
        params.put("type", "zhuhe_detail_new");
        params.put("zh", zh);
        b_2<PfLDR<List<VPfDetailInfo>>> call = getService().getVirtualPfDetails(PortfolioUrls.virtualPfDetailUrl(), params);
        call.a(cb);
        return call;
    }

    /**
     * 组合标签
     */
    public static b_2 getLabels(String zh, d<PfLDR<List<PfLabel>>> cb) {
        Map<String, String> params = newAuthParams();
        params.put("type", "zhuhe_labels");
        params.put("zh", zh);
        b_2<PfLDR<List<PfLabel>>> call = getService().getPfLabels(PortfolioUrls.virtualPfDetailUrl(), params);
        call.a(cb);
        return call;
    }

    /**
     * 虚拟组合持股信息
     */
    public static b_2 getBlockHold(String zh, d<PfLDR<List<PfPieInfo>>> cb) {
        Map<String, String> params = newAuthParams();
        params.put("type", "user_infos");
        params.put("zh", zh);
        params.put("infoType", "block_hold");

        b_2<PfLDR<List<PfPieInfo>>> call = getService().getPfPieChart(PortfolioUrls.virtualPfDetailUrl(), params);
        call.a(cb);

        return call;
    }

    /**
     * Virtual-portfolio return trend. It takes the same indexCode and ykType as getRealYkTrend but
     * uses auth params and virtualPfDetailUrl.
     */
    public static b_2 getYkNew(String zh, String indexCode, String ykType, d<PfLDR<List<PfTrendInfo>>> cb) {
        Map<String, String> params = newAuthParams();
        params.put("type", "zhuhe_yk_new");
        params.put("zh", zh);
        params.put("indexCode", indexCode);
        params.put("ykType", ykType);
        b_2<PfLDR<List<PfTrendInfo>>> call = getService().getPfTrend(PortfolioUrls.virtualPfDetailUrl(), params);
        call.a(cb);
        return call;
    }

    /**
     * Virtual counterpart of setRealIndexCode. It uses auth params and virtualPfDetailUrl instead
     * of base params and operateUrl.
     */
    public static b_2 setIndexCode(String zh, String indexCode, d<PfDR> cb) {
        Map<String, String> params = newAuthParams();
        params.put("type", "set_zh_index_code");
        params.put("indexCode", indexCode);
        params.put("zh", zh);
        b_2<PfDR> call = getService().subscribePf(PortfolioUrls.virtualPfDetailUrl(), params);
        call.a(cb);
        return call;
    }

    /**
     * Follow counterpart of cancelConcern, with the same URL and fields and type add_concern.
     */
    public static b_2 addConcern(String zh, d<PfDR<PfFollow>> cb) {
        Map<String, String> params = newAuthParams();
        params.put("type", "add_concern");
        params.put("zh", zh);
        b_2<PfDR<PfFollow>> call = getService().followPf(PortfolioUrls.virtualPfDetailUrl(), params);
        call.a(cb);
        return call;
    }

    /**
     * 创建虚拟组合
     *
     * @param isPublic 是否公开
     * @param comment  组合宣言
     */
    public static b_2 createPortfolio(boolean isPublic, String name, String comment, d<PfDR<VPfCreate>> cb) {
        Map<String, String> params = newAuthParams();
        params.put("type", "reg_zhuhe");
        params.put("zhName", name);
        // Every new virtual portfolio is created with this fixed iniBal. Callers cannot choose it.
        params.put("iniBal", "1000000");
        params.put("zhComment", comment);
        params.put("zhPermit", isPublic ? "0" : "1");
        b_2<PfDR<VPfCreate>> call = getService().createVirtualPf(PortfolioUrls.virtualPfDetailUrl(), params);
        call.a(cb);
        return call;
    }

    /**
     * 港股 创建虚拟组合
     *
     * @param isPublic 是否公开
     * @param comment  组合宣言
     */
    public static b_2 createHkPortfolio(boolean isPublic, String name, String comment, d<HkVPfCreate> cb) {
        Map<String, String> params = newBaseParams();
        params.put("type", "vthazuhe_reg_zuhe");
        params.put("zhName", name);
        params.put("zhComment", comment);
        params.put("zhPermit", isPublic ? "0" : "1");
        // These overwrite the tokens newBaseParams already set, using values from the same
        // getters.
        params.put("utToken", AccountManager.accountInfo.getUToken());
        params.put("ctToken", AccountManager.accountInfo.getCToken());
        params.put("cb", "");

        b_2<HkVPfCreate> call = getService().createHkVirtualPf(PortfolioUrls.resolveUrl(PortfolioConfig.sHkNormalPfURL.get()), params);
        call.a(cb);
        return call;
    }

    /**
     * 获取组合详情
     *
     * @param zhbs 组合标识
     */
    public static b_2 getHkPortfolioDetail(String zhbs, d<PfDR<HkPfItemDetail>> cb) {
        Map<String, String> params = newAuthParams();
        params.put("type", "vtha_zuhe_detail");
        params.put("zhbs", zhbs);
        // The key here is "reqUserId", with a capital I, unlike the "reqUserid" key used by other
        // calls.
        params.put("reqUserId", AccountManager.accountInfo.getUID());
        params.put("cb", "");
        b_2<PfDR<HkPfItemDetail>> call = getService().getHkPfDetail(PortfolioConfig.sPfDetailUrl.get(), params);
        call.a(cb);
        return call;
    }

    /**
     * 设置组合权限 0:全公开 1:不公开
     *
     * @param isPublic 是否公开
     */
    public static b_2 setHkPermit(boolean isPublic, String zhbs, d<PfDR> cb) {
        Map<String, String> params = newAuthParams();
        params.put("type", "vthazuhe_setup_permit");
        params.put("zhbs", zhbs);
        params.put("zhPermit", isPublic ? "0" : "1");
        params.put("cb", "");

        b_2<PfDR> call = getService().cancelPfOrder(PortfolioConfig.sHkNormalPfURL.get(), params);
        call.a(cb);
        return call;
    }

    /**
     * 修改组合名称
     *
     * @param zhName 组合名称
     */
    public static b_2 setHkName(String zhbs, String zhName, d<PfDR> cb) {
        Map<String, String> params = newAuthParams();
        params.put("type", "vthazuhe_setup_name");
        params.put("zhbs", zhbs);
        params.put("zhName", zhName);
        params.put("cb", "");

        b_2<PfDR> call = getService().getPfOptions(PortfolioConfig.sHkNormalPfURL.get(), params);
        call.a(cb);
        return call;
    }

    /**
     * 修改组合宣言
     *
     * @param comment 组合宣言
     */
    public static b_2 setHkComment(String comment, String zhbs, d<PfDR> cb) {
        Map<String, String> params = newAuthParams();
        params.put("type", "vthazuhe_setup_comment");
        params.put("zhbs", zhbs);
        params.put("zhComment", comment);
        params.put("cb", "");

        b_2<PfDR> call = getService().renamePf(PortfolioConfig.sHkNormalPfURL.get(), params);
        call.a(cb);
        return call;
    }

    /**
     * 查询当日成交
     */
    public static b_2 getDeals(String zh, int recIdx, int recCnt, d<PfLDR<List<PfTodayDealItem>>> cb) {
        Map<String, String> params = newAuthParams();
        params.put("type", "deals");
        params.put("recIdx", String.valueOf(recIdx));
        params.put("recCnt", String.valueOf(recCnt));
        params.put("zh", zh);
        b_2<PfLDR<List<PfTodayDealItem>>> call = getService().getPfTodayDeals(PortfolioUrls.virtualPfDetailUrl(), params);
        call.a(cb);
        return call;
    }

    /**
     * 查询当日委托
     */
    public static b_2 getOrders(String zh, int recIdx, int recCnt, d<PfLDR<List<PfTodayEntrustItem>>> cb) {
        Map<String, String> params = newAuthParams();
        params.put("type", "orders_all");
        params.put("recIdx", String.valueOf(recIdx));
        params.put("recCnt", String.valueOf(recCnt));
        params.put("zh", zh);
        b_2<PfLDR<List<PfTodayEntrustItem>>> call = getService().getPfTodayEntrusts(PortfolioUrls.virtualPfDetailUrl(), params);
        call.a(cb);
        return call;
    }

    /**
     * 虚拟组合历史成交
     */
    public static b_2 getHistoryDeals(String zh, int recIdx, int recCnt, String dateStart, String dateEnd,
                                        d<PfLDR<List<VPfHisDealItem>>> cb) {
        Map<String, String> params = newAuthParams();
        params.put("type", "deals_his");
        params.put("recIdx", String.valueOf(recIdx));
        params.put("recCnt", String.valueOf(recCnt));
        params.put("zh", zh);
        // Dates are sent as the caller formatted them. Nothing here checks that the start date
        // comes before the end date.
        params.put("startDate", dateStart);
        params.put("endDate", dateEnd);
        b_2<PfLDR<List<VPfHisDealItem>>> call = getService().getVirtualPfHisDeals(PortfolioUrls.virtualPfDetailUrl(), params);
        call.a(cb);
        return call;
    }

    /**
     * 查询历史委托
     */
    public static b_2 getHistoryOrders(String zh, int recIdx, int recCnt, String dateStart, String dateEnd,
                                         d<PfLDR<List<VPfHisEntrustItem>>> cb) {
        Map<String, String> params = newAuthParams();
        params.put("type", "orders_his");
        params.put("recIdx", String.valueOf(recIdx));
        params.put("recCnt", String.valueOf(recCnt));

        params.put("startDate", dateStart);
        params.put("endDate", dateEnd);

        params.put("zh", zh);

        b_2<PfLDR<List<VPfHisEntrustItem>>> call = getService().getVirtualPfHisEntrusts(PortfolioUrls.virtualPfDetailUrl(), params);
        call.a(cb);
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
    public static b_2 convertPortfolio(String zh, String zhName, boolean zhPermit, String zhComment, d<PfDR> cb) {
        Map<String, String> params = newAuthParams();
        params.put("type", "convert_zhuhe");
        params.put("zh", zh);
        params.put("zhName", zhName);
        params.put("zhComment", zhComment);
        // Same 0/1 mapping as elsewhere, but the key here is "permit", not "zhPermit".
        params.put("permit", zhPermit ? "0" : "1");
        b_2<PfDR> call = getService().updatePf(PortfolioUrls.virtualPfDetailUrl(), params);
        call.a(cb);
        return call;
    }

    /**
     * 设置组合名称
     * zh	组合号
     * zhName	组合名称
     */
    public static b_2 setName(String zh, String zhName, d<PfDR> cb) {
        Map<String, String> params = newAuthParams();
        params.put("type", "set_zh_name");
        params.put("zh", zh);
        params.put("zhName", zhName);
        b_2<PfDR> call = getService().getPfSettings(PortfolioUrls.virtualPfDetailUrl(), params);
        call.a(cb);
        return call;
    }

    /**
     * 获取组合图表
     *
     * @param rankType 图表类型
     * @param recIdx   起始记录序号
     * @param recCnt   记录条数
     */
    public static b_2 getCharts(String rankType, int recIdx, int recCnt,
                                  d<PfLDR<List<PfChartsItem>>> callback) {
        Map<String, String> params = newBaseParams();
        params.put("type", "get_zh_charts");

        params.put("rankType", rankType);
        params.put("recIdx", "" + recIdx);
        params.put("recCnt", "" + recCnt);

        b_2<PfLDR<List<PfChartsItem>>> call = getService().getPfCharts(PortfolioUrls.virtualPfDetailUrl(), params);
        call.a(callback);
        return call;
    }

    /**
     * 操作排行榜
     *
     * @param rankType 排行类型
     * @param recIdx   起始记录序号
     * @param recCnt   记录条数
     */
    public static b_2 getOperateRank(String rankType, int recIdx, int recCnt,
                                       d<PfLDR<List<PfHome.OperatePfInfo>>> callback) {
        Map<String, String> params = newBaseParams();
        params.put("type", "mn_zh_rank");

        params.put("rankType", rankType);
        params.put("recIdx", "" + recIdx);
        params.put("recCnt", "" + recCnt);

        b_2<PfLDR<List<PfHome.OperatePfInfo>>> call = getService().getOperatePfs(PortfolioUrls.virtualPfDetailUrl(), params);
        call.a(callback);
        return call;
    }

    /**
     * 组合资金信息查询
     * userId	当前详情信息uid
     */
    public static b_2 getHoldFunds(String zh, String userId,
                                     d<PfLDR<List<VPfHoldFundInfo>>> callback) {
        Map<String, String> params = newBaseParams();
        params.put("type", "user_infos");
        params.put("infoType", "zuhe_bal_info");

        params.put("userId", userId);
        // userId is the user whose details are shown, as given by the caller. reqUid is always the
        // current account's UID.
        params.put("reqUid", AccountManager.accountInfo.getUID());
        params.put("zh", zh);

        b_2<PfLDR<List<VPfHoldFundInfo>>> call = getService().getVirtualPfHoldFunds(PortfolioUrls.virtualPfDetailUrl(), params);
        call.a(callback);
        return call;
    }

    /**
     * 组合基本信息查询
     */
    public static b_2 getBasicInfo(String zh, d<PfDR<PfBasicInfo>> callback) {
        // This map starts empty instead of coming from a builder, so no appVer and no tokens are
        // sent. The same holds for every call below that begins with new HashMap.
        Map<String, String> params = new HashMap<>();
        // Basic info is read from PortfolioConfig.baseInfoUrl, the same URL getConcernUsers uses.
        params.put("type", "rt_zuhe_basic_info");
        params.put("zh", zh);

        b_2<PfDR<PfBasicInfo>> call = getService().getPfBasicInfo(PortfolioConfig.baseInfoUrl.get(), params);
        call.a(callback);
        return call;
    }

    /**
     * 查询组合关注用户
     * pgNo	第几页
     * pgRec	每页条数
     * zh	查询该组合的关注列表
     */
    public static b_2 getConcernUsers(int pgNo, int pgRec, String zh,
                                        d<PfDR<List<PfConcernUserItem>>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("type", "rt_zuhe_concern");
        // pgNo and pgRec are sent as decimal strings, so page 1 of 20 rows becomes "1" and "20".
        params.put("pgNo", String.valueOf(pgNo));
        params.put("pgRec", String.valueOf(pgRec));
        params.put("zh", zh);

        b_2<PfDR<List<PfConcernUserItem>>> call = getService().getPfConcernUsers(PortfolioConfig.baseInfoUrl.get(), params);
        call.a(callback);
        return call;
    }

    /**
     * 比赛项目 查询组合调仓
     * zh	组合标识
     * reqUserid	请求用户id
     */
    public static b_2 getHoldChangeCpf(String reqUserid, String zh, int recIdx, int recCnt,
                                         d<PfDR<List<CPfAdjustItem>>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("type", "rt_hold_change72");
        params.put("reqUserid", reqUserid);
        params.put("zh", zh);
        params.put("recIdx", String.valueOf(recIdx));
        params.put("recCnt", String.valueOf(recCnt));

        // Same service method as getHoldChangesPaged, but against realPfUrl with recIdx/recCnt
        // paging and a caller-supplied reqUserid.
        b_2<PfDR<List<CPfAdjustItem>>> call = getService().getCombinedPfAdjustments(PortfolioUrls.realPfUrl(), params);
        call.a(callback);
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
    public static b_2 getHldChgDetail(String reqUserid, String zh, String fullcode, String date, int recIdx, int recCnt,
                                        d<CPfAdjustDayDetailDR<List<CPfHold>>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("type", "rt_hldchg_detail72");
        params.put("reqUserid", reqUserid);
        params.put("zh", zh);
        // fullcode is the market number and the code in one string, as the doc above says.
        params.put("fullcode", fullcode);
        params.put("date", date);
        params.put("recIdx", String.valueOf(recIdx));
        params.put("recCnt", String.valueOf(recCnt));

        b_2<CPfAdjustDayDetailDR<List<CPfHold>>> call = getService().getCombinedPfDayHolds(PortfolioUrls.realPfUrl(), params);
        call.a(callback);
        return call;
    }

    /**
     * 比赛项目组合详情
     *
     * @param zh 组合标识
     */
    public static b_2 getCpfDetail(String zh, d<PfDR<CPfDetail>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("type", "rtcs_zuhe_detail");
        // reqUserid always comes from the current account here, while getHoldChangeCpf takes it
        // from the caller.
        params.put("reqUserid", AccountManager.accountInfo.getUID());
        params.put("zh", zh);

        b_2<PfDR<CPfDetail>> call = getService().getCombinedPfDetail(PortfolioUrls.contestUrl(), params);
        call.a(callback);
        return call;
    }

    /**
     * 比赛项目，查看调仓日期范围
     */
    public static b_2 getStageHistory(String userId,
                                        d<PfDR<List<CPfAdjustDateRange>>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("type", "rtcs_stage_his");
        params.put("userId", userId);
        // khqz is fixed here and not taken from the caller.
        params.put("khqz", "119");

        b_2<PfDR<List<CPfAdjustDateRange>>> call = getService().getCombinedPfAdjustDates(PortfolioUrls.contestUrl(), params);
        call.a(callback);
        return call;
    }

    /**
     * Contest adjustment list with page-number paging. No builder is used, so no tokens are sent.
     */
    public static b_2 getHoldChangesPaged(String zh, int pgNo, int pgType,
                                            d<PfDR<List<CPfAdjustItem>>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("type", "rt_hold_change");
        params.put("zh", zh);
        params.put("pgNo", String.valueOf(pgNo));
        params.put("pgType", String.valueOf(pgType));

        // This pages by pgNo/pgType instead of recIdx/recCnt and goes to contestUrl. The type
        // lacks the "72" suffix that getHoldChangeCpf sends.
        b_2<PfDR<List<CPfAdjustItem>>> call = getService().getCombinedPfAdjustments(PortfolioUrls.contestUrl(), params);
        call.a(callback);
        return call;
    }

    /**
     * 比赛项目调仓日详情
     */
    public static b_2 getHldChgDetailPaged(String zh, String fullcode, String date,
                                             int pgNo, int pgType,
                                             d<CPfAdjustDayDetailDR<List<CPfHold>>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("type", "rtcs_hldchg_detail");
        params.put("zh", zh);
        params.put("fullcode", fullcode);
        params.put("date", date);
        params.put("pgNo", String.valueOf(pgNo));
        params.put("pgType", String.valueOf(pgType));

        // Same service method as getHldChgDetail, but against contestUrl with pgNo/pgType paging
        // and no reqUserid.
        b_2<CPfAdjustDayDetailDR<List<CPfHold>>> call = getService().getCombinedPfDayHolds(PortfolioUrls.contestUrl(), params);
        call.a(callback);
        return call;
    }

    /**
     * 查询持仓
     */
    public static b_2 getHoldDetail(String zh, int recIdx, int recCnt,
                                      d<PfDR<List<RPfHoldItem>>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("type", "rt_hold_detail");
        params.put("zh", zh);
        params.put("recIdx", String.valueOf(recIdx));
        params.put("recCnt", String.valueOf(recCnt));

        // Sends rt_hold_detail to contestUrl, while getRealPositionHold sends rt_hold_detail86 to
        // realPfUrl.
        b_2<PfDR<List<RPfHoldItem>>> call = getService().getRealPfHolds(PortfolioUrls.contestUrl(), params);
        call.a(callback);
        return call;
    }

    /**
     * 获取是否关注组合
     */
    public static b_2 getConcernedStates(String zhList, String userId,
                                           d<PfDR<List<CPfFollowState>>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("type", "rtcs_get_concerned");
        params.put("userId", userId);
        params.put("zhList", zhList);
        b_2<PfDR<List<CPfFollowState>>> call = getService().getCombinedPfFollowStates(
                PortfolioUrls.contestUrl(), params);
        call.a(callback);
        return call;
    }

    /**
     * Contest follow or unfollow. concern true sends rt_add_concern and false sends
     * rt_cancel_concern.
     */
    public static b_2 setConcernPf(String zh, boolean concern,
                                     d<PfLDR> callback) {
        Map<String, String> params = newBaseParams();
        // Same pair of types as setConcern, but sent to ContestPfConfig.concernUrl and parsed as
        // PfLDR.
        params.put("type", concern ? "rt_add_concern" : "rt_cancel_concern");
        params.put("zh", zh);
        params.put("userId", AccountManager.accountInfo.getUID());
        b_2<PfLDR> call = getService().loadPfData(PortfolioUrls.resolveUrl(ContestPfConfig.concernUrl.get()), params);
        call.a(callback);
        return call;
    }

    /**
     * 删除港股组合
     *
     * @param zhbs 港股组合标识
     */
    public static b_2 deleteHkPortfolio(String zhbs, d<HkPfDeleteResp> callback2) {
        Map<String, String> params = newBaseParams();
        params.put("type", "vthazuhe_delete");
        params.put("zhbs", zhbs);

        b_2<HkPfDeleteResp> call = getService().deleteHkPf(PortfolioUrls.resolveUrl(PortfolioConfig.sHkNormalPfURL.get()), params);
        call.a(callback2);
        return call;
    }

    /**
     * 取消关注港股组合
     *
     * @param contest 是否为比赛组合
     * @param zhbs    港股组合标识
     */
    public static b_2 cancelHkConcern(boolean contest, String zhbs, String userId,
                                        d<HkPfDeleteResp> callback2) {
        Map<String, String> params = newBaseParams();
        // contest drives both the request type here and the URL on the path line below. Because
        // one flag selects both, a contest type is never sent to the normal URL or the reverse.
        params.put("type", contest ? "vtha_cancel_concern" : "vthazuhe_cancel_concern");

        params.put("zhbs", zhbs);
        params.put("userId", userId);

        // Both URLs go through resolveUrl before use.
        String path = contest ? PortfolioConfig.sHkContestUrl.get() : PortfolioConfig.sHkNormalPfURL.get();
        b_2<HkPfDeleteResp> call = getService().cancelHkPf(PortfolioUrls.resolveUrl(path), params);
        call.a(callback2);
        return call;
    }

    /**
     * Base parameters are appVer plus the two account tokens. newAuthParams is the same set with
     * pi added, so the builder a call uses decides whether pi reaches the server.
     */
    private static Map<String, String> newBaseParams() {
        Map<String, String> params = newAppParams();
        params.put("ctToken", AccountManager.accountInfo.getCToken());
        params.put("utToken", AccountManager.accountInfo.getUToken());

        return params;
    }

    /**
     * Same as newBaseParams, plus "pi" from the current account.
     */
    private static Map<String, String> newAuthParams() {
        Map<String, String> params = newAppParams();
        params.put("ctToken", AccountManager.accountInfo.getCToken());
        params.put("utToken", AccountManager.accountInfo.getUToken());
        params.put("pi", AccountManager.accountInfo.getPI());

        return params;
    }

    /**
     * Every builder starts here, so each built map carries appVer. The tokens added by the other
     * builders are read from AccountManager.accountInfo on each call, so a new map reflects the
     * account at that moment.
     */
    private static Map<String, String> newAppParams() {
        Map<String, String> params = new HashMap<>();
        params.put("appVer", String.valueOf(AppUtil2.getVersionCode()));

        return params;
    }
}
