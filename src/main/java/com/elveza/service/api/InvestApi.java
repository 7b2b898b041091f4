/*
 * Builds and sends requests for theme investing, limit-up data, Hong Kong stock-pool lists, market
 * style and smart stock picking. Theme and limit-up methods build a Gson JsonObject from
 * buildBaseParams or buildUserParams, turn it into a string and pass it to requestThematic or
 * requestLimitUp, which prefix a configured base address. Stock-pool methods instead send a string
 * map as query parameters. Every request goes through one lazily created StockPoolService and is
 * enqueued asynchronously. Its Call is returned so the caller can cancel it, while results reach
 * the given callback.
 */
package com.elveza.service.api;

import android.support.v4.util.ArrayMap;

import com.elveza.account.AccountManager;
import com.elveza.android.network.connect.http.client.service.factory.ServiceFactory;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.StringUtil;
import com.elveza.config.LimitUpConfig;
import com.elveza.config.SelectStockHKConfig;
import com.elveza.config.StkPickConfig;
import com.elveza.config.ThematicInvestmentConfig;
import com.elveza.service.bean.ConvertibleBond;
import com.elveza.service.bean.HKDKDecision;
import com.elveza.service.bean.HKIndustryLeader;
import com.elveza.service.bean.HKNewHighStage;
import com.elveza.service.bean.HKStockRate;
import com.elveza.service.bean.HKValueGrowth;
import com.elveza.service.bean.HkActiveDeal;
import com.elveza.service.bean.InvestNewsReq;
import com.elveza.service.bean.InvestNewsResp;
import com.elveza.service.bean.InvestResp;
import com.elveza.service.bean.ListDataResp;
import com.elveza.service.bean.MarketStyleData;
import com.elveza.service.bean.StkPickAnswerReq;
import com.elveza.service.bean.StkPickAnswerResp;
import com.elveza.service.bean.StkPickHKResp;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Random;
import retrofit2.Call;
import retrofit2.Callback;

/**
 * 投资接口
 */
public class InvestApi {

    /**
     * Shared by every method here and created on the first request by getService.
     */
    private static StockPoolService service;

    private static StockPoolService getService() {
        if (service == null) {
            service = ServiceFactory.Holder.INSTANCE.create(StockPoolService.class);
        }
        return service;
    }

    // --------------------------概念主题: Theme----------------------------------------
    private static Call requestThematic(Callback<InvestResp> callback, String path, String idArray) {
        // The path is joined with no separator, so the configured base must end in a slash for
        // base + "Theme/RecentHot" to form a valid address; idArray carries the already serialized
        // JSON body.
        String url = ThematicInvestmentConfig.baseUrl.get() + path;
        Call<InvestResp> call = getService().postInvest(url, idArray);
        call.enqueue(callback);
        return call;
    }

    /**
     * Takes no arguments of its own: the body is only the base fields plus the current uid.
     */
    public static Call getTodayOpportunity(Callback<InvestResp> callback) {// 每日重点
        return requestThematic(callback, "Theme/TodayOpportunity", buildUserParams().toString());
    }

    public static Call getRecentHotThemes(Callback<InvestResp> callback) {// 近期热门
        return requestThematic(callback, "Theme/RecentHot", buildUserParams().toString());
    }

    public static Call getPrematureIncubationThemes(Callback<InvestResp> callback) {// 孵化中
        return requestThematic(callback, "Theme/PrematureIncubation", buildUserParams().toString());
    }

    /**
     * No uid is sent here, only the base fields and paging starting at startIndex with pagesize
     * rows.
     */
    public static Call getAllThemes(int startIndex, int pagesize, Callback<InvestResp> callback) {// 全部主题
        JsonObject req = buildBaseParams();
        req.addProperty("startIndex", startIndex);
        req.addProperty("pageSize", pagesize);
        return requestThematic(callback, "Theme/AllThemes", req.toString());
    }

    public static Call getDeepestThemeDetail(String categoryCode, Callback<InvestResp> callback) {// 主题详情
        JsonObject req = buildUserParams();
        req.addProperty("CategoryCode", categoryCode);
        return requestThematic(callback, "Theme/DeepestThemeDetail", req.toString());
    }

    public static Call getRelationThemes(String categoryCode, Callback<InvestResp> callback) {// 相关主题
        JsonObject req = buildBaseParams();
        req.addProperty("CategoryCode", categoryCode);
        return requestThematic(callback, "Theme/RelationThemes", req.toString());
    }

    /**
     * isAdd picks the endpoint: true posts to Theme/AddFocusedThemes and false to
     * Theme/RemoveFocusedThemes, both with the same uid and CategoryCode body.
     */
    public static Call setFocusedTheme(String categoryCode, boolean isAdd, Callback<InvestResp> callback) {
        JsonObject req = buildUserParams();
        req.addProperty("CategoryCode", categoryCode);
        return requestThematic(callback, isAdd ? "Theme/AddFocusedThemes" : "Theme/RemoveFocusedThemes", req.toString());
    }

    public static Call getMyFocusedThemes(Callback<InvestResp> callback) {// 获取已关注主题列表
        JsonObject req = buildUserParams();
        return requestThematic(callback, "Theme/MyFocusedThemes", req.toString());
    }

    public static Call getRptThemeHt(String categoryCode, Callback<InvestResp> callback) {// 相关研报
        JsonObject req = buildUserParams();
        req.addProperty("CategoryCode", categoryCode);
        return requestThematic(callback, "Theme/RptThemeHt", req.toString());
    }

    /**
     * Uses a different body type and address from the other theme calls: an InvestNewsReq is
     * posted to the stock-item address plus /infoService. The caller supplies args, and
     * buildNewsRequest sets the method, client and stamp fields.
     */
    public static Call getThemeNews(Callback<InvestNewsResp> callback, InvestNewsReq.Args args) {
        InvestNewsReq request = buildNewsRequest();
        request.setArgs(args);
        Call<InvestNewsResp> call = getService().getInvestNews(StockItemUrl.getStockItemUrl(), request);
        call.enqueue(callback);
        return call;
    }

    public static Call getRelationStocks(boolean isAll, String categoryCode, int startIndex, int pageSize, String orderParam, boolean isUp, Callback<InvestResp> callback) {// 概念成份
        JsonObject req = buildBaseParams();
        req.addProperty("CategoryCode", categoryCode);
        req.addProperty("startIndex", startIndex);
        // The flag is sent inverted and as a string: isAll true sends "0", false sends "1".
        req.addProperty("ShowAll", isAll ? "0" : "1");
        // OrderField and OrderType are sent together, and both are left out when orderParam fails
        // StringUtil.isNotBlank; isUp true sends OrderType "0" and false sends "1".
        if (StringUtil.isNotBlank(orderParam)) {
            req.addProperty("OrderField", orderParam);
            req.addProperty("OrderType", isUp ? "0" : "1");
        }
        req.addProperty("pageSize", pageSize);
        return requestThematic(callback, "Theme/RelationStocks", req.toString());
    }

    public static Call getThemeRelevantStocks(String categoryCode, Callback<InvestResp> callback) {// 相关个股
        JsonObject req = buildBaseParams();
        req.addProperty("CategoryCode", categoryCode);
        return requestThematic(callback, "Theme/ThemeRelevantstocks", req.toString());
    }

    /**
     * Unlike most calls here, the paging keys are capitalized (StartIndex, PageSize) and the
     * search text goes in Words.
     */
    public static Call searchRptThemes(String key, int startIndex, int pageSize, Callback<InvestResp> callback) {// 搜索
        JsonObject req = buildUserParams();
        req.addProperty("Words", key);
        req.addProperty("StartIndex", startIndex);
        req.addProperty("PageSize", pageSize);
        return requestThematic(callback, "Theme/RptThemeSearch", req.toString());
    }

    /**
     * categoryCodes is sent as a single string value and is not split or checked here.
     */
    public static Call getFocusedSituation(String categoryCodes, Callback<InvestResp> callback) {// 主题关注情况
        JsonObject req = buildUserParams();
        req.addProperty("CategoryCodes", categoryCodes);
        return requestThematic(callback, "Theme/FocusedSituation", req.toString());
    }

    /**
     * Adds the uid of AccountManager.currentUser to the base fields, read each time a request is
     * built.
     */
    private static JsonObject buildUserParams() {
        JsonObject obj = buildBaseParams();
        obj.addProperty("uid", AccountManager.currentUser.getUID());
        return obj;
    }

    /**
     * These fields go with every JSON request here: source "app", sys "android" and the numeric
     * version code. A new object is returned each time, so callers can add properties without
     * affecting other requests.
     */
    private static JsonObject buildBaseParams() {
        JsonObject obj = new JsonObject();
        obj.addProperty("source", "app");
        obj.addProperty("sys", "android");
        obj.addProperty("version", AppUtil2.getVersionCode());
        return obj;
    }

    /**
     * Each news request gets a fresh random int as randomCode, which may be negative, and the
     * current time in milliseconds; a new Random is created on each call.
     */
    private static InvestNewsReq buildNewsRequest() {
        InvestNewsReq req = new InvestNewsReq();
        req.setMethod("themeNews");
        req.setClient("android");
        req.setClientVersion(AppUtil2.getVersionName());
        req.setClientType(AppUtil2.getAppName());
        req.setRandomCode(String.valueOf(new Random().nextInt()));
        req.setTimestamp(System.currentTimeMillis());
        return req;
    }

    // ----------------------------涨停: LimitUp------------------------------
    public static Call getLimitUpMerageData(String date, Callback<InvestResp> callback) {
        JsonObject req = buildUserParams();
        req.addProperty("date", date);
        // "Merage" is the endpoint's own spelling and is copied into the URL exactly as written.
        return requestLimitUp(callback, "LimitUp/MerageData", req.toString());
    }

    public static Call getDigDna(int startIndex, int pageSize, String date, String order, int orderType, Callback<InvestResp> callback) {
        JsonObject obj = buildBaseParams();
        obj.addProperty("StartIndex", startIndex);
        obj.addProperty("PageSize", pageSize);
        // date is left out when null, and OrderField and OrderType only when order is non-blank;
        // OrderType is sent as a number here, not the string "0"/"1" that the theme calls use.
        if (date != null) obj.addProperty("date", date);
        if (StringUtil.isNotBlank(order)) {
            obj.addProperty("OrderField", order);
            obj.addProperty("OrderType", orderType);
        }
        return requestLimitUp(callback, "LimitUp/DigDNA", obj.toString());
    }

    public static Call getDigSprint(int startIndex, int pageSize, String date, String order, int orderType, Callback<InvestResp> callback) {
        JsonObject obj = buildBaseParams();
        obj.addProperty("StartIndex", startIndex);
        obj.addProperty("PageSize", pageSize);
        if (date != null) obj.addProperty("date", date);
        if (StringUtil.isNotBlank(order)) {
            obj.addProperty("OrderField", order);
            obj.addProperty("OrderType", orderType);
        }
        // The body is built exactly as in getDigDna; only the LimitUp/DigSprint path differs.
        return requestLimitUp(callback, "LimitUp/DigSprint", obj.toString());
    }

    public static Call getDigRecent(int startIndex, int pageSize, String date, String order, int orderType, Callback<InvestResp> callback) {
        JsonObject obj = buildBaseParams();
        obj.addProperty("StartIndex", startIndex);
        obj.addProperty("PageSize", pageSize);
        if (date != null) obj.addProperty("date", date);
        if (StringUtil.isNotBlank(order)) {
            obj.addProperty("OrderField", order);
            obj.addProperty("OrderType", orderType);
        }
        // Same body again, sent to LimitUp/DigRecent.
        return requestLimitUp(callback, "LimitUp/DigRecent", obj.toString());
    }

    public static Call getLimitUpSum(int type, int startIndex, int pageSize, String date, String field, String sortType, Callback<InvestResp> callback) {
        JsonObject req = buildBaseParams();
        req.addProperty("Type", type);
        req.addProperty("StartIndex", startIndex);
        req.addProperty("PageSize", pageSize);
        if (date != null) req.addProperty("date", date);
        // sortField and sortType are always present: when field is blank both are sent as empty
        // strings, so field "" with sortType "1" still yields sortField "" and sortType "".
        if (StringUtil.isNotBlank(field)) {
            req.addProperty("sortField", field);
            req.addProperty("sortType", sortType);
        } else {
            req.addProperty("sortField", "");
            req.addProperty("sortType", "");
        }
        return requestLimitUp(callback, "LimitUp/LimitUpSum", req.toString());
    }

    /**
     * Works like requestThematic but uses LimitUpConfig's base address, again joined without a
     * separator.
     */
    private static Call requestLimitUp(Callback<InvestResp> callback, String path, String idArray) {
        String url = LimitUpConfig.baseUrl.get() + path;
        Call<InvestResp> call = getService().postInvest(url, idArray);
        call.enqueue(callback);
        return call;
    }

    // --------------------港股通选股---------------------------
    public static Call getHKStockRate(String sort, int type, Callback<StkPickHKResp<HKStockRate>> callback) {
        // Sent as query parameters, not a JSON body: appVer from buildPoolParams plus a fixed
        // first page of up to 200 rows. sort must not be null, because Retrofit rejects null
        // values in a @QueryMap, and type becomes sortType as a decimal string.
        Map<String, String> params = buildPoolParams();
        params.put("pageNum", "1");
        params.put("pageSize", "200");
        params.put("sortField", sort);
        params.put("sortType", String.valueOf(type));
        Call<StkPickHKResp<HKStockRate>> call = getService().getStkPickHKStockRate(SelectStockHKConfig.getHkUrl("api/StockPool/HKStockRate"), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * Same fixed paging and sort parameters as getHKStockRate, sent to
     * api/StockPool/IndustryHeader.
     */
    public static Call getHKIndustryLeaderList(String sort, int type, Callback<StkPickHKResp<HKIndustryLeader>> callback) {
        Map<String, String> params = buildPoolParams();
        params.put("pageNum", "1");
        params.put("pageSize", "200");
        params.put("sortField", sort);
        params.put("sortType", String.valueOf(type));
        Call<StkPickHKResp<HKIndustryLeader>> call = getService().getHKIndustryLeader(SelectStockHKConfig.getHkUrl("api/StockPool/IndustryHeader"), params);
        call.enqueue(callback);
        return call;
    }

    public static Call getHKValueGrowthList(String sort, int type, Callback<StkPickHKResp<HKValueGrowth>> callback) {
        Map<String, String> params = buildPoolParams();
        params.put("pageNum", "1");
        params.put("pageSize", "200");
        params.put("sortField", sort);
        params.put("sortType", String.valueOf(type));
        Call<StkPickHKResp<HKValueGrowth>> call = getService().getHKValueGrowth(SelectStockHKConfig.getHkUrl("api/StockPool/ValueGrowth"), params);
        call.enqueue(callback);
        return call;
    }

    public static Call getHKNewHighStageList(String sort, int type, Callback<StkPickHKResp<HKNewHighStage>> callback) {
        Map<String, String> params = buildPoolParams();
        params.put("pageNum", "1");
        params.put("pageSize", "200");
        params.put("sortField", sort);
        params.put("sortType", String.valueOf(type));
        Call<StkPickHKResp<HKNewHighStage>> call = getService().getHKNewHighStage(SelectStockHKConfig.getHkUrl("api/StockPool/HighestSection"), params);
        call.enqueue(callback);
        return call;
    }

    public static Call getHKDKDecisionList(String sort, int type, Callback<StkPickHKResp<HKDKDecision>> callback) {
        Map<String, String> params = buildPoolParams();
        params.put("pageNum", "1");
        params.put("pageSize", "200");
        params.put("sortField", sort);
        params.put("sortType", String.valueOf(type));
        Call<StkPickHKResp<HKDKDecision>> call = getService().getHKDKDecision(SelectStockHKConfig.getHkUrl("api/StockPool/DKChoice"), params);
        call.enqueue(callback);
        return call;
    }

    public static Call getHkActiveDealList(int stockType, String sort, int type, Callback<StkPickHKResp<HkActiveDeal>> callback) {
        Map<String, String> params = buildPoolParams();
        params.put("pageNum", "1");
        params.put("pageSize", "200");
        // The type key carries stockType and is separate from sortType, which carries the caller's
        // type argument.
        params.put("type", String.valueOf(stockType));
        params.put("sortField", sort);
        params.put("sortType", String.valueOf(type));
        Call<StkPickHKResp<HkActiveDeal>> call = getService().getHkActiveDeal(SelectStockHKConfig.getHkUrl("api/StockPool/HSHKDealTop"), params);
        call.enqueue(callback);
        return call;
    }

    public static Call getConvertibleBondList(int startIndex, int pageSize, String sortField, int type, Callback<StkPickHKResp<ConvertibleBond>> callback) {
        Map<String, String> params = buildPoolParams();
        // Unlike the other pool lists, paging is chosen by the caller and uses startIndex rather
        // than pageNum.
        params.put("startIndex", String.valueOf(startIndex));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("sortField", sortField);
        params.put("sortType", String.valueOf(type));
        Call<StkPickHKResp<ConvertibleBond>> call = getService().getConvertibleBond(SelectStockHKConfig.getHkUrl("api/StockPool/BondList"), params);
        call.enqueue(callback);
        return call;
    }

    // ------------------IntelligentStare---------------------------------

    /**
     * @param show true:请求 IntelligentStare/MainLite，false:请求 IntelligentStare/Main
     */
    public static Call getMarketStyle(String dayType, boolean show, Callback<ListDataResp<MarketStyleData>> callback) {
        JsonObject req = buildBaseParams();
        req.addProperty("DayType", dayType);
        String url = ThematicInvestmentConfig.baseUrl.get() + (show ? "IntelligentStare/MainLite" : "IntelligentStare/Main");
        Call<ListDataResp<MarketStyleData>> call = getService().postMarketStyle(url, req.toString());
        call.enqueue(callback);
        return call;
    }

    /**
     * 获取关注方向等数据
     *
     * @param field      排序字段
     * @param orderType  排序方式
     * @param index      开始索引
     * @param pageSize   每页数量
     */
    public static Call getFocusStocks(String field, int orderType, int index, int pageSize, Callback<InvestResp> callback) {
        JsonObject param = buildBaseParams();
        param.addProperty("OrderField", field);
        param.addProperty("OrderType", orderType);
        // These keys are lowercase startindex and pagesize, unlike StartIndex or startIndex
        // elsewhere, and they are sent exactly as written.
        param.addProperty("startindex", index);
        param.addProperty("pagesize", pageSize);
        String url = ThematicInvestmentConfig.baseUrl.get() + "IntelligentStare/FocusStock";
        Call<InvestResp> call = getService().postInvest(url, param.toString());
        call.enqueue(callback);
        return call;
    }

    public static Call getStockDetail(String code, int index, int pageSize, String field, int orderType, Callback<InvestResp> callback) {
        JsonObject param = buildBaseParams();
        param.addProperty("OrderField", field);
        param.addProperty("OrderType", orderType);
        param.addProperty("startindex", index);
        param.addProperty("pagesize", pageSize);
        // code becomes the last path segment, so code "600000" posts to base + "Stock/600000"; it
        // is not escaped here.
        String url = ThematicInvestmentConfig.baseUrl.get() + "Stock/" + code;
        Call<InvestResp> call = getService().postInvest(url, param.toString());
        call.enqueue(callback);
        return call;
    }

    // ----------------智能选股----------------------------

    //获取智能选股数据
    public static Call getStkPickAnswer(String dataTag, Callback<StkPickAnswerResp> callback) {
        // The configured value is used as the whole address, and no path is appended to it.
        String url = StkPickConfig.stkPickAnswer.get();
        StkPickAnswerReq request = new StkPickAnswerReq();
        request.setDataTag(dataTag);
        Call<StkPickAnswerResp> call = getService().postStkPickAnswer(url, request);
        call.enqueue(callback);
        return call;
    }

    //获取基本请求参数
    private static Map<String, String> buildPoolParams() {
        // Returns a new ArrayMap on each call, holding only appVer as the version code in string
        // form; callers then add paging and sort keys.
        Map<String, String> params = new ArrayMap<>();
        params.put("appVer", String.valueOf(AppUtil2.getVersionCode()));
        return params;
    }
}
