/*
 * Static facade over MessageApi. Each method obtains the shared proxy, forwards its arguments with
 * fixed values added in some cases, and returns the Call without executing it. ServiceFactory
 * creates the proxy on first use, and a static field then keeps it for reuse. Several helpers
 * build their own inputs: some fetch and query methods start from an empty query map, the two
 * protocol posts generate a fresh request id and fixed Accept and X-Requested-With headers, and
 * queryByCode assembles its query from its arguments. Callers must still execute or enqueue the
 * returned Call, and a Retrofit Call runs at most once.
 */
package com.elveza.service.trade.message;

import retrofit2.Call;
import retrofit2.http.Body;

import com.elveza.service.hk.trade.bean.BaseListResponse;
import com.elveza.service.trade.bean.F264Response;
import com.elveza.service.trade.bean.F269Response;
import com.elveza.service.trade.bean.FPListResponse;
import com.elveza.service.trade.bean.IPOPoster;
import com.elveza.service.trade.bean.MessageConfigs;
import com.elveza.service.trade.bean.Messages;
import com.elveza.service.trade.bean.Notic;
import com.elveza.service.trade.bean.NoticPostClickAction;
import com.elveza.service.trade.bean.TradeHoldAds;
import com.elveza.service.trade.bean.ggt.GGTHistoryExchangeRate;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.android.network.connect.http.client.service.factory.ServiceFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * @Description: 消息通知的API定义.
 */

public class MessageApiHelper {

    /**
     * Cached proxy; null until getApi first runs.
     */
    private static MessageApi s_api = null;

    private static MessageApi getApi() {
        // Creates the proxy only on the first call and returns the same instance afterward, so
        // every helper shares one ServiceFactory-built MessageApi.
        if (s_api == null) {
            s_api = ServiceFactory.create(MessageApi.class);
        }
        return s_api;
    }

    // 消息中心
    public static Call<Messages> loadMessageMain(String url, HashMap<String, Object> para, @Body Map<String, Object> map) {
        // These helpers forward url, query map and body unchanged; they require a HashMap for the
        // query although the API accepts any Map.
        return getApi().getMessageMain(url, para, map);
    }

    public static Call<Messages> loadNewMessages(String url, HashMap<String, Object> para, @Body Map<String, Object> map) {
        return getApi().getMessageNew(url, para, map);
    }

    public static Call<MessageConfigs> loadMessageConfigs(String url, HashMap<String, Object> para, @Body Map<String, Object> map) {
        return getApi().getMessageConfig(url, para, map);
    }

    public static Call<String> loadMessageCount(String url, HashMap<String, Object> para, @Body Map<String, Object> map) {
        // Forwards to GetMessageCountNew, whereas loadHkMessageCount uses HK/GetMessageCount.
        return getApi().getMessageCountNew(url, para, map);
    }

    public static Call<String> updateMessageConfig(String url, HashMap<String, Object> para, @Body Map<String, Object> map) {
        return getApi().updateMessageConfig(url, para, map);
    }

    public static Call<String> setMessageRead(String url, HashMap<String, Object> para, @Body Map<String, Object> map) {
        return getApi().setMessageRead(url, para, map);
    }

    public static Call<String> setMessageDelete(String url, HashMap<String, Object> para, @Body Map<String, Object> map) {
        return getApi().setMessageDelete(url, para, map);
    }

    public static Call<String> postDeviceInfo(String url, HashMap<String, Object> para, @Body Map<String, Object> map) {
        return getApi().postDeviceInfo(url, para, map);
    }

    public static Call<String> setAllRead(String url, HashMap<String, Object> para, @Body Map<String, Object> map) {
        return getApi().setAllRead(url, para, map);
    }

    // 港股消息中心
    public static Call<String> postHkDeviceInfo(String url, HashMap<String, Object> para, @Body Map<String, Object> map) {
        // The Hong Kong helpers from here mirror the MessageCenter ones one-to-one, forwarding to
        // the /api/HK/ endpoints.
        return getApi().postHkDeviceInfo(url, para, map);
    }

    public static Call<Messages> loadHkMessageMain(String url, HashMap<String, Object> para, @Body Map<String, Object> map) {
        return getApi().getHkMessageMain(url, para, map);
    }

    public static Call<Messages> loadHkNewMessages(String url, HashMap<String, Object> para, @Body Map<String, Object> map) {
        return getApi().getHkMessageNew(url, para, map);
    }

    public static Call<MessageConfigs> loadHkMessageConfigs(String url, HashMap<String, Object> para, @Body Map<String, Object> map) {
        return getApi().getHkMessageConfig(url, para, map);
    }

    public static Call<String> loadHkMessageCount(String url, HashMap<String, Object> para, @Body Map<String, Object> map) {
        return getApi().getHkMessageCount(url, para, map);
    }

    public static Call<String> updateHkMessageConfig(String url, HashMap<String, Object> para, @Body Map<String, Object> map) {
        return getApi().updateHkMessageConfig(url, para, map);
    }

    public static Call<String> setHkMessageRead(String url, HashMap<String, Object> para, @Body Map<String, Object> map) {
        return getApi().setHkMessageRead(url, para, map);
    }

    public static Call<String> setHkMessageDelete(String url, HashMap<String, Object> para, @Body Map<String, Object> map) {
        return getApi().setHkMessageDelete(url, para, map);
    }

    public static Call<String> setHkAllRead(String url, HashMap<String, Object> para, @Body Map<String, Object> map) {
        return getApi().setHkAllRead(url, para, map);
    }

    public static Call<String> postHuaweiDeviceInfo(String url, HashMap<String, Object> para, @Body Map<String, Object> map) {
        return getApi().postHuaweiDeviceInfo(url, para, map);
    }

    public static Call<String> queryMessage(String headUrl) {
        // An empty map adds no query parameters, so the GET goes to headUrl exactly as given.
        HashMap<String, Object> para = new HashMap<String, Object>();
        return getApi().getMessage(headUrl, para);
    }

    public static Call<Notic> queryNotic(String headUrl, Map<String, Object> para) {
        return getApi().getNotic(headUrl, para);
    }

    public static Call<NoticPostClickAction> queryPostClickAction(String headUrl
            , Map<String, Object> para) {
        return getApi().getNoticPostClickAction(headUrl, para);
    }

    /**
     * 交易持仓页面的广告入口
     */
    public static Call<TradeHoldAds> queryTradeHoldAds(String headUrl
            , Map<String, Object> para, Map<String, Object> postP) {
        return getApi().getTradeHoldAds(headUrl, para,postP);
    }

    public static Call fetchUrl(String url) {
        // Supplies Accept application/json and X-Requested-With XMLHttpRequest, and url is used as
        // the full request address.
        return getApi().getByUrl(url, "application/json", "XMLHttpRequest");
    }

    public static Call<String> postUrl(String url, Map<String, Object> para, Map<String, Object> postP) {
        // No fixed path is appended, so url must be the complete endpoint.
        return getApi().postString(url, para, postP);
    }

    public static Call<String> queryText(String headUrl, Map<String, Object> para) {
        return getApi().getText(headUrl, para);
    }

    public static Call<IPOPoster> queryPoster(String url, int lottery) {
        return getApi().getIpoPoster(url, lottery);
    }

    public static Call<String> fetchString(String url) {
        // Same empty query map as queryMessage; fetchString and fetchText differ only in which
        // identically declared GET they call.
        HashMap<String, Object> para = new HashMap<String, Object>();
        return getApi().getString(url, para);
    }

    public static Call<String> fetchText(String url) {
        HashMap<String, Object> para = new HashMap<String, Object>();
        return getApi().getContent(url, para);
    }

    public static Call postWithSession(String url, String qid, String protocolId, @Body Map<String, Object> map) {
        // A random UUID has 36 characters including four hyphens, and stripping them leaves a
        // 32-character hex string; each call makes its own.
        String pid = UUID.randomUUID().toString().replaceAll("-", "");
        // The session id is read from UserInfo when the Call is built, not when it runs, so a Call
        // made before the session changes carries the old id. Arguments follow postGetProtocol's
        // order: session, qid, pid, the two fixed headers, url as headUrl, protocolId and body.
        return getApi().postGetProtocol(UserInfo.getInstance().getUser().getSessionId(), qid, pid, "application/json", "XMLHttpRequest", url, protocolId, map);
    }

    public static Call postWithHeaders(String url, String token, String qid, String did, String cli, String acc, @Body Map<String, Object> map) {
        String pid = UUID.randomUUID().toString().replaceAll("-", "");
        // token becomes the _sd header and qid the _ud header, while did, cli and acc fill the
        // protocolId, protocolName and version query parameters in that order.
        return getApi().postProtocol(url, token, qid, pid, "application/json", "XMLHttpRequest", did, cli, acc, map);
    }

    public static Call<String> queryByCode(String headUrl, String code, boolean isZxg) {
        Map<String, Object> para = new HashMap<String, Object>();
        // code is always sent and secType only when isZxg is true, so isZxg false yields just
        // ?code= followed by the given code.
        para.put("code", code);
        if (isZxg) {
            para.put("secType", TradeRule.STOCK_SEARCH_TYPE_OPTIONS);
        }
        return getApi().getByCode(headUrl, para);
    }

    public static Call<FPListResponse<F269Response>> checkHkTradeDate(String headUrl, Map<String, Object> para) {
        // para is sent as the request body, not as query parameters; the same holds for the two
        // helpers below.
        return getApi().checkHkTradeDate(headUrl, para);
    }

    public static Call<FPListResponse<F264Response>> queryHkMarketStateList(String headUrl, Map<String, Object> para) {
        return getApi().queryHkMarketState(headUrl, para);
    }

    public static Call<BaseListResponse<GGTHistoryExchangeRate>> queryHkHistoryRate(String headUrl, Map<String, Object> para) {
        return getApi().getHkHistoryRate(headUrl, para);
    }
}
