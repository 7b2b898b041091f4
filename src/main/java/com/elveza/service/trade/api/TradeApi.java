/*
 * Declares the trade module's network calls: nearly every method hands back an EMRequest for a
 * call it starts, and the implementing class decides the path, the HTTP method and how the result
 * is delivered. Three methods, search, searchStock and requestSync, instead return a Retrofit
 * Response and throw IOException on network failure. The default search builds its own query map,
 * creates TradeSearchService through ServiceFactory and executes it on the calling thread.
 * searchStock and requestQuote only forward to search and requestStringG.
 */
package com.elveza.service.trade.api;

import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Body;

import com.elveza.android.network.connect.EMRequest;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Each method builds and returns an EMRequest. Only requestSync hands back its result directly and
 * declares IOException, so only its callers need to catch it. The methods are those that
 * TradeApiImpl implements, under the names its callers use.
 */
public interface TradeApi {

    EMRequest requestMessages(String url, Map<String, Object> queries);

    EMRequest requestMessagesPost(String url, Map<String, Object> param);

    EMRequest requestConfigs(String url, Map<String, Object> queries);

    EMRequest requestStringA(String url, Map<String, Object> queries);

    EMRequest requestStringB(String url, Map<String, Object> queries);

    EMRequest requestStringC(String url, Map<String, Object> queries);

    EMRequest requestStringD(String url, Map<String, Object> param);

    EMRequest requestStringE(String url, Map<String, Object> param);

    EMRequest requestStringF(String url, Map<String, Object> param);

    EMRequest requestStringG(String url);

    /**
     * 同步搜索证券代码(在调用线程上执行): code 为关键字, 期权搜索时带 secType; 参数同 requestSync
     */
    default Response<String> search(String url, String keyword, boolean isOptions) throws IOException {
        // A new map is built on each call, so keys from one search never carry into the next.
        java.util.Map<String, Object> params = new java.util.HashMap<String, Object>();
        params.put("code", keyword);
        if (isOptions) {
            // secType is added only for option searches; a plain search sends just the code key.
            params.put("secType", com.elveza.service.trade.common.TradeRule.STOCK_SEARCH_TYPE_OPTIONS);
        }
        // execute() blocks until the server answers. An HTTP error status still comes back as a
        // Response, while a connection failure surfaces as IOException.
        return com.elveza.android.network.connect.http.client.service.factory.ServiceFactory
                .create(TradeSearchService.class).search(url, params).execute();
    }

    /**
     * Alias of search with identical arguments and behaviour.
     */
    default Response<String> searchStock(String url, String keyword, boolean isOptions) throws IOException {
        return search(url, keyword, isOptions);
    }

    /** 行情请求: 结果作为 type 111 的交易事件送回 (同 requestStringG) */
    default EMRequest requestQuote(String url) {
        // Whatever requestStringG does with the url applies unchanged here.
        return requestStringG(url);
    }

    /**
     * Takes a tag and appType instead of a url, and a HashMap rather than a Map, so a caller
     * holding only a Map must copy it first.
     */
    EMRequest requestNotic(int tag, String appType, HashMap<String, Object> param);

    EMRequest requestPostClick(String appType, HashMap<String, Object> param);

    /**
     * The caller supplies requestId here, unlike most methods in this interface.
     */
    EMRequest requestHoldAds(String url, HashMap<String, Object> param, int requestId);

    EMRequest requestMessagesGet(String url, Map<String, Object> queries);

    EMRequest requestMessagesAlt(String url, Map<String, Object> param);

    EMRequest requestConfigsAlt(String url, Map<String, Object> queries);

    // The message centre under the names its two sources call; the A-share source and the HK one
    // (its url the HK message centre's) share the names, the HK url picks the HK paths.

    EMRequest requestMessageDetail(String url, Map<String, Object> queries);

    EMRequest requestUpdateItemStatus(String url, Map<String, Object> queries);

    EMRequest requestMessageConfig(String url, Map<String, Object> queries);

    EMRequest requestMessagesByType(String url, Map<String, Object> queries);

    EMRequest requestMessageCount(String url, Map<String, Object> queries);

    EMRequest requestMessageDelete(String url, Map<String, Object> param);

    /**
     * Same signature as requestMessageDelete; only the method chosen tells the two apart, so the
     * compiler does not catch a url passed to the wrong one.
     */
    EMRequest requestHkMessageDelete(String url, Map<String, Object> param);

    EMRequest requestDeviceReport(String url, Map<String, Object> param);

    /**
     * Same signature as requestDeviceReport; callers choose between them by name alone.
     */
    EMRequest requestReportDevice(String url, Map<String, Object> param);

    EMRequest requestMessageStatus(String url, Map<String, Object> param);

    EMRequest requestStringH(String url, Map<String, Object> queries);

    EMRequest requestStringI(String url, Map<String, Object> queries);

    EMRequest requestStringJ(String url, Map<String, Object> queries);

    EMRequest requestStringK(String url, Map<String, Object> param);

    EMRequest requestStringL(String url, Map<String, Object> param);

    EMRequest requestStringM(String url, Map<String, Object> param);

    EMRequest requestQuickLogin(String domain, String path, String phone, Map<String, Object> param);

    EMRequest requestSubmitVoid(String domain, String path, String phone, String yjxx, String agreeTime, String appEnvFrom, @Body Map<String, Object> param);

    EMRequest requestStringN(String domain, Map<String, Object> path);

    EMRequest requestStringO(String url, Map<String, Object> path);

    /**
     * The Retrofit Callback receives onResponse or onFailure for this call.
     */
    EMRequest requestWithCallback(String url, Callback<String> callback);

    EMRequest requestPoster(String Cssj, int key);

    EMRequest requestStringP(String url);

    EMRequest requestStringQ(String url);

    /**
     * Returns a raw Response, so the body type is unchecked and callers must cast it.
     */
    Response requestSync(String tag, String domain, boolean isSerActual) throws IOException;

    EMRequest requestStringR(String url, Map<String, Object> param);

    EMRequest checkHkTradeDate(String url, Map<String, Object> param);

    EMRequest queryHkMarketState(String url, Map<String, Object> param);

    EMRequest queryHkExchangeRates(String url);
}
