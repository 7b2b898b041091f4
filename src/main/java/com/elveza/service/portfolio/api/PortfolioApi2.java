/*
 * Declares the portfolio HTTP calls as a Retrofit interface. Each method pairs an endpoint string
 * with a map of query parameters, or for the single POST with headers and a raw body, and returns
 * an unexecuted Call whose body is decoded into the declared response type. No method carries a
 * fixed path. The {http} placeholder is filled from the first argument, so a caller passes a full
 * URL, such as those PortfolioUrls returns. An absolute URL resolves to itself instead of being
 * appended to the Retrofit base URL. The methods share no state; each returned Call is executed or
 * enqueued once by its caller.
 */
package com.elveza.service.portfolio.api;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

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

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

/**
 * Retrofit service in which every call takes its whole endpoint in httpConfig, so one signature
 * serves any path. Which server a call reaches depends only on the string passed, never on the
 * method name. Package-private, so only code in com.elveza.service.portfolio.api can build it.
 */
interface PortfolioApi2 {
    /**
     * encoded = true stops Retrofit from percent-encoding the value, so the slashes, colon and any
     * query text inside httpConfig reach the request line unchanged. A null httpConfig makes
     * Retrofit throw IllegalArgumentException when the request is built, which is why every method
     * here needs a non-null endpoint string.
     */
    @GET("{http}")
    Call<PfExtDR> getPfExtInfo(@Path(value = "http", encoded = true) String httpConfig, @QueryMap Map<String, String> entrustParam);
    /**
     * Same signature and response type as getPfExtInfo, so the endpoint string is the only thing
     * separating the two calls; passing one's URL to the other still compiles.
     */
    @GET("{http}")
    Call<PfExtDR> getPfExtStatus(@Path(value = "http", encoded = true) String httpConfig, @QueryMap Map<String, String> entrustParam);

    /**
     * Deletion goes out as a GET like the reads, so its parameters travel in the query string, one
     * name=value pair per map entry. Retrofit rejects a null map, a null key or a null value with
     * IllegalArgumentException, so callers must leave absent parameters out of the map rather than
     * put null.
     */
    @GET("{http}")
    Call<PfDR<PfDelete>> deletePf(@Path(value = "http", encoded = true) String httpConfig, @QueryMap Map<String, String> entrustParam);

    @GET("{http}")
    Call<PfDR<PfCancelFollow>> cancelFollow(@Path(value = "http", encoded = true) String httpConfig, @QueryMap Map<String, String> entrustParam);

    @GET("{http}")
    Call<PfDR<List<RPfDetailInfo>>> getRealPfDetails(@Path(value = "http", encoded = true) String httpConfig, @QueryMap Map<String, String> entrustParam);

    @GET("{http}")
    Call<PfLDR<List<VPfRankItem>>> getVirtualPfRank(@Path(value = "http", encoded = true) String httpConfig,  @QueryMap Map<String, String> entrustParam);

    /**
     * 实盘组合排名
     */
    @GET("{http}")
    Call<RPFRankResponse> getRealPfRank(@Path(value = "http", encoded = true) String httpConfig, @QueryMap Map<String, String> entrustParam);

    /**
     * Typed exactly like getRealPfDetails, decoding a list of RPfDetailInfo inside PfDR; only the
     * endpoint passed decides what the server returns.
     */
    @GET("{http}")
    Call<PfDR<List<RPfDetailInfo>>> getRealPfHoldDetails(@Path(value = "http", encoded = true) String httpConfig, @QueryMap Map<String, String> entrustParam);

    /**
     * 查询组合列表
     */
    @GET("{http}")
    Call<PfDR<List<PfItem>>> getPfList(@Path(value = "http", encoded = true) String httpConfig, @QueryMap Map<String, String> entrustParam);

    /**
     * Lists here arrive inside PfLDR while the real-portfolio reads above use PfDR, so the two
     * families are unwrapped through different response classes.
     */
    @GET("{http}")
    Call<PfLDR<List<VPfHoldItem>>> getVirtualPfHolds(@Path(value = "http", encoded = true) String httpConfig, @QueryMap Map<String, String> entrustParam);

    /**
     * 组合交易记录
     */
    @GET("{http}")
    Call<PfLDR<List<PfAdjustItem>>> getPfAdjustments(@Path(value = "http", encoded = true) String httpConfig, @QueryMap Map<String, String> entrustParam);

    /**
     * Same types as getPfAdjustments, so the two calls differ only in the endpoint string the
     * caller supplies.
     */
    @GET("{http}")
    Call<PfLDR<List<PfAdjustItem>>> getPfAdjustmentHistory(@Path(value = "http", encoded = true) String httpConfig, @QueryMap Map<String, String> entrustParam);

    @GET("{http}")
    Call<PfLDR<List<VPfAdjustMonthItem>>> getVirtualPfMonthlyAdjust(@Path(value = "http", encoded = true) String httpConfig, @QueryMap Map<String, String> entrustParam);

    @GET("{http}")
    Call<PfLDR<List<VPfDetailInfo>>> getVirtualPfDetails(@Path(value = "http", encoded = true) String httpConfig, @QueryMap Map<String, String> entrustParam);

    @GET("{http}")
    Call<PfLDR<List<PfLabel>>> getPfLabels(@Path(value = "http", encoded = true) String httpConfig, @QueryMap Map<String, String> entrustParam);

    /**
     * 饼图
     */
    @GET("{http}")
    Call<PfLDR<List<PfPieInfo>>> getPfPieChart(@Path(value = "http", encoded = true) String httpConfig, @QueryMap Map<String, String> entrustParam);

    /**
     * 走势图
     */
    @GET("{http}")
    Call<PfLDR<List<PfTrendInfo>>> getPfTrend(@Path(value = "http", encoded = true) String httpConfig, @QueryMap Map<String, String> entrustParam);

    /**
     * Declared with raw PfDR, so the converter gets no element type for the payload and callers
     * must cast whatever it produced. The same holds for every raw PfDR or PfLDR method further
     * down.
     */
    @GET("{http}")
    Call<PfDR> fetchPf(@Path(value = "http", encoded = true) String httpConfig, @QueryMap Map<String, String> entrustParam);

    @GET("{http}")
    Call<PfDR<PfFollow>> followPf(@Path(value = "http", encoded = true) String httpConfig, @QueryMap Map<String, String> entrustParam);

    /**
     * Creation is sent as a GET, so all fields of the new portfolio are carried as query
     * parameters.
     */
    @GET("{http}")
    Call<PfDR<VPfCreate>> createVirtualPf(@Path(value = "http", encoded = true) String httpConfig, @QueryMap Map<String, String> entrustParam);
    /**
     * Unlike createVirtualPf, the body is decoded straight into HkVPfCreate with no PfDR wrapper
     * around it.
     */
    @GET("{http}")
    Call<HkVPfCreate> createHkVirtualPf(@Path(value = "http", encoded = true) String httpConfig, @QueryMap Map<String, String> entrustParam);

    @GET("{http}")
    Call<PfLDR<List<PfTodayDealItem>>> getPfTodayDeals(@Path(value = "http", encoded = true) String httpConfig, @QueryMap Map<String, String> entrustParam);

    /**
     * 当日委单
     */
    @GET("{http}")
    Call<PfLDR<List<PfTodayEntrustItem>>> getPfTodayEntrusts(@Path(value = "http", encoded = true) String httpConfig, @QueryMap Map<String, String> entrustParam);

    /**
     * 历史成交
     */
    @GET("{http}")
    Call<PfLDR<List<VPfHisDealItem>>> getVirtualPfHisDeals(@Path(value = "http", encoded = true) String httpConfig, @QueryMap Map<String, String> entrustParam);

    /**
     * 历史委单
     */
    @GET("{http}")
    Call<PfLDR<List<VPfHisEntrustItem>>> getVirtualPfHisEntrusts(@Path(value = "http", encoded = true) String httpConfig, @QueryMap Map<String, String> entrustParam);

    /**
     * Returns raw PfDR like fetchPf, so a caller learns nothing about the payload type from this
     * signature.
     */
    @GET("{http}")
    Call<PfDR> updatePf(@Path(value = "http", encoded = true) String httpConfig, @QueryMap Map<String, String> entrustParam);

    /**
     * Declared exactly like getVirtualPfRank, returning the same list of VPfRankItem inside PfLDR;
     * the endpoint string alone tells them apart.
     */
    @GET("{http}")
    Call<PfLDR<List<VPfRankItem>>> getPfRankItems(@Path(value = "http", encoded = true) String httpConfig, @QueryMap Map<String, String> entrustParam);

    /**
     * This is the only POST in the interface. Because Content-Type is fixed here, Retrofit sends
     * requestBody as application/json whatever media type it was built with. The body is passed
     * through without a converter, so the caller must serialize it first. Each entry of userToken
     * is added as a further request header, and a null map or null value throws
     * IllegalArgumentException.
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("{http}")
    Call<RPfVerifyOpenIdResp<RPfVerifyResult>> verifyRealPfOpenId(@Path(value = "http", encoded = true) String httpConfig, @HeaderMap Map<String, String> userToken, @Body RequestBody requestBody);

    @GET("{http}")
    Call<PfDR> getPfSettings(@Path(value = "http", encoded = true) String httpConfig, @QueryMap Map<String, String> entrustParam);

    /**
     * Same signature and raw PfDR result as getPfSettings; only the endpoint decides which data
     * comes back.
     */
    @GET("{http}")
    Call<PfDR> getPfOptions(@Path(value = "http", encoded = true) String httpConfig, @QueryMap Map<String, String> entrustParam);

    @GET("{http}")
    Call<PfLDR<List<PfChartsItem>>> getPfCharts(@Path(value = "http", encoded = true) String httpConfig, @QueryMap Map<String, String> entrustParam);

    /**
     * The element type is the nested OperatePfInfo of PfHome, so changes to that nested class also
     * change what this call decodes.
     */
    @GET("{http}")
    Call<PfLDR<List<PfHome.OperatePfInfo>>> getOperatePfs(@Path(value = "http", encoded = true) String httpConfig, @QueryMap Map<String, String> entrustParam);

    /**
     * 组合持仓
     */
    @GET("{http}")
    Call<PfLDR<List<VPfHoldFundInfo>>> getVirtualPfHoldFunds(@Path(value = "http", encoded = true) String httpConfig, @QueryMap Map<String, String> entrustParam);

    @GET("{http}")
    Call<PfDR<PfBasicInfo>> getPfBasicInfo(@Path(value = "http", encoded = true) String httpConfig, @QueryMap Map<String, String> entrustParam);

    @GET("{http}")
    Call<PfDR<List<PfConcernUserItem>>> getPfConcernUsers(@Path(value = "http", encoded = true) String httpConfig, @QueryMap Map<String, String> entrustParam);

    /**
     * This group of reads uses the CPf types, each wrapped in PfDR except getCombinedPfDayHolds.
     */
    @GET("{http}")
    Call<PfDR<CPfDetail>> getCombinedPfDetail(@Path(value = "http", encoded = true) String httpConfig, @QueryMap Map<String, String> entrustParam);

    @GET("{http}")
    Call<PfDR<List<CPfAdjustDateRange>>> getCombinedPfAdjustDates(@Path(value = "http", encoded = true) String httpConfig, @QueryMap Map<String, String> entrustParam);

    @GET("{http}")
    Call<PfDR<List<CPfAdjustItem>>> getCombinedPfAdjustments(@Path(value = "http", encoded = true) String httpConfig, @QueryMap Map<String, String> entrustParam);

    /**
     * Unlike its neighbours, the list of CPfHold arrives inside CPfAdjustDayDetailDR instead of
     * PfDR, so it is unwrapped through that class.
     */
    @GET("{http}")
    Call<CPfAdjustDayDetailDR<List<CPfHold>>> getCombinedPfDayHolds(@Path(value = "http", encoded = true) String httpConfig, @QueryMap Map<String, String> entrustParam);

    @GET("{http}")
    Call<PfDR<List<RPfHoldItem>>> getRealPfHolds(@Path(value = "http", encoded = true) String httpConfig, @QueryMap Map<String, String> entrustParam);

    @GET("{http}")
    Call<PfDR<List<CPfFollowState>>> getCombinedPfFollowStates(@Path(value = "http", encoded = true) String httpConfig, @QueryMap Map<String, String> entrustParam);

    /**
     * Raw PfLDR with no type argument, so the payload type is fixed only by what the caller casts
     * it to.
     */
    @GET("{http}")
    Call<PfLDR> loadPfData(@Path(value = "http", encoded = true) String httpConfig, @QueryMap Map<String, String> entrustParam);

    @GET("{http}")
    Call<HkPfDeleteResp> deleteHkPf(@Path(value = "http", encoded = true) String httpConfig, @QueryMap Map<String, String> entrustParam);

    /**
     * Shares HkPfDeleteResp with deleteHkPf, so one response class serves both calls and the
     * endpoint alone selects the action.
     */
    @GET("{http}")
    Call<HkPfDeleteResp> cancelHkPf(@Path(value = "http", encoded = true) String httpConfig, @QueryMap Map<String, String> entrustParam);

    @GET("{http}")
    Call<PfDR<PfHome>> getPfHome(@Path(value = "http", encoded = true) String httpConfig, @QueryMap Map<String, String> entrustParam);

    @GET("{http}")
    Call<PfLDR<List<PfRelatedItem>>> getRelatedPfs(@Path(value = "http", encoded = true) String httpConfig, @QueryMap Map<String, String> entrustParam);

    /**
     * searchPf decodes the body straight into PfSearchResp rather than one of the PfDR or PfLDR
     * wrappers.
     */
    @GET("{http}")
    Call<PfSearchResp> searchPf(@Path(value = "http", encoded = true) String httpConfig, @QueryMap Map<String, String> entrustParam);

    @GET("{http}")
    Call<PfLDR<List<VPfInfo>>> getVirtualPfInfos(@Path(value = "http", encoded = true) String httpConfig, @QueryMap Map<String, String> entrustParam);

    @GET("{http}")
    Call<PfDR<HkPfItemDetail>> getHkPfDetail(@Path(value = "http", encoded = true) String httpConfig, @QueryMap Map<String, String> entrustParam);

    /**
     * Orders go out as a GET with their fields in the query string. A Retrofit Call runs only
     * once, so a retry needs clone() rather than a second execute or enqueue.
     */
    @GET("{http}")
    Call<PfDR> submitPfOrder(@Path(value = "http", encoded = true) String httpConfig, @QueryMap Map<String, String> entrustParam);

    /**
     * Cancellation mirrors submitPfOrder: same signature, raw PfDR result, parameters in the query
     * string.
     */
    @GET("{http}")
    Call<PfDR> cancelPfOrder(@Path(value = "http", encoded = true) String httpConfig, @QueryMap Map<String, String> entrustParam);

    @GET("{http}")
    Call<PfDR> modifyPf(@Path(value = "http", encoded = true) String httpConfig, @QueryMap Map<String, String> entrustParam);

    @GET("{http}")
    Call<PfDR> renamePf(@Path(value = "http", encoded = true) String httpConfig, @QueryMap Map<String, String> entrustParam);

    @GET("{http}")
    Call<PfDR> setPfPrivacy(@Path(value = "http", encoded = true) String httpConfig, @QueryMap Map<String, String> entrustParam);

    /**
     * The cancelable orders come back as a list inside PfLDR, unlike cancelPfOrder, whose result
     * is raw PfDR.
     */
    @GET("{http}")
    Call<PfLDR<List<PfCancelableOrderItem>>> getCancelableOrders(@Path(value = "http", encoded = true) String httpConfig, @QueryMap Map<String, String> entrustParam);

    @GET("{http}")
    Call<PfDR<VPfMaxSell>> getVirtualPfMaxSell(@Path(value = "http", encoded = true) String httpConfig, @QueryMap Map<String, String> entrustParam);

    @GET("{http}")
    Call<PfDR<PfOrder>> getPfOrder(@Path(value = "http", encoded = true) String httpConfig, @QueryMap Map<String, String> entrustParam);

    /**
     * Same shape as getVirtualPfMaxSell, but the payload decodes into VPfMaxBuy.
     */
    @GET("{http}")
    Call<PfDR<VPfMaxBuy>> getVirtualPfMaxBuy(@Path(value = "http", encoded = true) String httpConfig, @QueryMap Map<String, String> entrustParam);

    @GET("{http}")
    Call<RPfCreateResp> createRealPf(@Path(value = "http", encoded = true) String httpConfig, @QueryMap Map<String, String> entrustParam);

    /**
     * The response is decoded straight into GetRPfZJZHResp with no PfDR wrapper, like createRealPf
     * above.
     */
    @GET("{http}")
    Call<GetRPfZJZHResp> getRealPfCashInfo(@Path(value = "http", encoded = true) String httpConfig, @QueryMap Map<String, String> entrustParam);

    /**
     * removePf returns raw PfDR while deletePf decodes PfDelete, so the two are not
     * interchangeable at a call site.
     */
    @GET("{http}")
    Call<PfDR> removePf(@Path(value = "http", encoded = true) String httpConfig, @QueryMap Map<String, String> entrustParam);

    /**
     * 获取实盘组合持仓
     */
    @GET("{http}")
    Call<PfDR<List<RPfPositionHoldItem>>> getRealPfPositions(@Path(value = "http", encoded = true) String httpConfig, @QueryMap Map<String, String> entrustParam);

    @GET("{http}")
    Call<PfDR> pushPfSetting(@Path(value = "http", encoded = true) String httpConfig, @QueryMap Map<String, String> entrustParam);

    @GET("{http}")
    Call<PfDR> updatePfShare(@Path(value = "http", encoded = true) String httpConfig, @QueryMap Map<String, String> entrustParam);

    /**
     * Same signature as pushPfSetting; both return raw PfDR, and the endpoint passed picks which
     * setting the server changes.
     */
    @GET("{http}")
    Call<PfDR> togglePfPush(@Path(value = "http", encoded = true) String httpConfig, @QueryMap Map<String, String> entrustParam);

    /**
     * 查询推送状态
     */
    @GET("{http}")
    Call<PfLDR<PfPushState[]>> getPfPushStates(@Path(value = "http", encoded = true) String httpConfig, @QueryMap Map<String, String> entrustParam);

    @GET("{http}")
    Call<PfDR> subscribePf(@Path(value = "http", encoded = true) String httpConfig, @QueryMap Map<String, String> entrustParam);

    /**
     * The payload is a PfTrendInfo array inside TrendPfDR, whereas getPfTrend decodes a List of
     * the same element inside PfLDR, so their callers unpack results differently.
     */
    @GET("{http}")
    Call<TrendPfDR<PfTrendInfo[]>> getPfTrendArray(@Path(value = "http", encoded = true) String httpConfig, @QueryMap Map<String, String> entrustParam);

    /**
     * Decodes a single RPfDetail, unlike getRealPfDetails, which returns a list of RPfDetailInfo.
     */
    @GET("{http}")
    Call<PfDR<RPfDetail>> getRealPfDetail(@Path(value = "http", encoded = true) String httpConfig, @QueryMap Map<String, String> entrustParam);
}
