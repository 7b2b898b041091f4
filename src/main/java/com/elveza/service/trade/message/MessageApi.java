/*
 * Declares the Retrofit endpoints for the message center, its Hong Kong counterpart, device
 * registration, protocol fetches and a few Hong Kong market queries. All but getByUrl and
 * postProtocol take the target address as the headUrl path value with encoded = true. That string
 * is inserted without percent-encoding, and where the template is only "{headUrl}" it forms the
 * whole request address. POST methods pair a @QueryMap of URL parameters with a @Body map, which
 * the converter installed by the factory serializes. Each method only builds a Call, and nothing
 * is sent until the caller executes or enqueues it.
 */
package com.elveza.service.trade.message;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import com.elveza.service.hk.trade.bean.BaseListResponse;
import com.elveza.service.trade.bean.F264Response;
import com.elveza.service.trade.bean.F269Response;
import com.elveza.service.trade.bean.FPListResponse;
import com.elveza.service.trade.bean.IPOPoster;
import com.elveza.service.trade.bean.MessageConfigs;
import com.elveza.service.trade.bean.Messages;
import com.elveza.service.trade.bean.Notic;
import com.elveza.service.trade.bean.NoticPostClickAction;
import com.elveza.service.trade.bean.QuickLoginProtocolResult;
import com.elveza.service.trade.bean.TradeHoldAds;
import com.elveza.service.trade.bean.ggt.GGTHistoryExchangeRate;

import java.util.Map;

/**
 * @Description: 消息通知的API定义.
 */

public interface MessageApi {

    @GET
    Call<String> getByUrl(@Url String url, @Header("Accept") String accept, @Header("X-Requested-With") String request);

    @POST
    Call<String> postProtocol(@Url String url, @Header("_sd") String sd, @Header("_ud") String ud,
                             @Header("em_pid") String pid, @Header("Accept") String accept, @Header("X-Requested-With") String request,
                             @Query("protocolId") String protocolId, @Query("protocolName") String protocolName, @Query("version") String version,
                             @Body Map<String, Object> postParam);

    @GET("{headUrl}")
    Call<Notic> getNotic(@Path(value = "headUrl", encoded = true) String httpHost, @QueryMap Map<String, Object> params);

    @POST("{headUrl}/external/GetProtocol")
    Call<BaseListResponse<QuickLoginProtocolResult>> postGetProtocol(@Header("_sd") String sessionId, @Header("_ud") String qid,
                                                                    @Header("em_pid") String clientInfo, @Header("Accept") String reqJSON,
                                                                    @Header("X-Requested-With") String xmlRequest, @Path(value = "headUrl", encoded = true) String httpHost,
                                                                    @Query("protocolId") String para, @Body Map<String, Object> params);

    /**
     * Returns the raw body as a String instead of a parsed bean, so the caller does its own
     * parsing.
     */
    @GET("{headUrl}")
    Call<String> getMessage(@Path(value = "headUrl", encoded = true) String httpHost, @QueryMap Map<String, Object> params);

    @POST("{headUrl}/api/MessageCenter/GetMessageMain")
    Call<Messages> getMessageMain(@Path(value = "headUrl", encoded = true) String httpHost, @QueryMap Map<String, Object> params,
                                 @Body Map<String, Object> postParam);

    /**
     * Same shape as getMessageMain but targets GetMessageNew; both parse into Messages.
     */
    @POST("{headUrl}/api/MessageCenter/GetMessageNew")
    Call<Messages> getMessageNew(@Path(value = "headUrl", encoded = true) String httpHost, @QueryMap Map<String, Object> params,
                                @Body Map<String, Object> postParam);

    @GET("{headUrl}")
    Call<NoticPostClickAction> getNoticPostClickAction(@Path(value = "headUrl", encoded = true) String httpHost, @QueryMap Map<String, Object> params);

    /**
     * Parsed into MessageConfigs; its write counterpart, updateMessageConfig, returns only the raw
     * String reply.
     */
    @POST("{headUrl}/api/MessageCenter/GetMessageConfig")
    Call<MessageConfigs> getMessageConfig(@Path(value = "headUrl", encoded = true) String httpHost, @QueryMap Map<String, Object> params,
                                         @Body Map<String, Object> postParam);

    /**
     * getText, getString, getContent and getByCode are declared identically: a GET to headUrl with
     * query parameters, returning the raw body.
     */
    @GET("{headUrl}")
    Call<String> getText(@Path(value = "headUrl", encoded = true) String httpHost, @QueryMap Map<String, Object> params);

    /**
     * This targets GetMessageCountNew, while the Hong Kong variant further down posts to
     * HK/GetMessageCount.
     */
    @POST("{headUrl}/api/MessageCenter/GetMessageCountNew")
    Call<String> getMessageCountNew(@Path(value = "headUrl", encoded = true) String httpHost, @QueryMap Map<String, Object> params,
                                   @Body Map<String, Object> postParam);

    @GET("{headUrl}")
    Call<String> getString(@Path(value = "headUrl", encoded = true) String httpHost, @QueryMap Map<String, Object> params);

    @POST("{headUrl}/api/MessageCenter/UpdateMessageConfig")
    Call<String> updateMessageConfig(@Path(value = "headUrl", encoded = true) String httpHost, @QueryMap Map<String, Object> params
            , @Body Map<String, Object> postParam);

    @GET("{headUrl}")
    Call<String> getContent(@Path(value = "headUrl", encoded = true) String httpHost, @QueryMap Map<String, Object> params);

    /**
     * The read, delete and all-read endpoints return the server's raw String reply, so the caller
     * must judge success from that text.
     */
    @POST("{headUrl}/api/MessageCenter/SetMessageRead")
    Call<String> setMessageRead(@Path(value = "headUrl", encoded = true) String httpHost, @QueryMap Map<String, Object> params
            , @Body Map<String, Object> postParam);

    @GET("{headUrl}")
    Call<String> getByCode(@Path(value = "headUrl", encoded = true) String httpHost, @QueryMap Map<String, Object> params);

    @POST("{headUrl}/api/MessageCenter/SetMessageDelete")
    Call<String> setMessageDelete(@Path(value = "headUrl", encoded = true) String httpHost, @QueryMap Map<String, Object> params
            , @Body Map<String, Object> postParam);

    /**
     * Takes only a body and no query map; the reply is an FPListResponse of F269Response entries.
     */
    @POST("{headUrl}/api/HKStock/checkHKTradeDate")
    Call<FPListResponse<F269Response>> checkHkTradeDate(@Path(value = "headUrl", encoded = true) String httpHost,
                                                       @Body Map<String, Object> postParam);

    /**
     * The device-registration endpoints differ only in path: MessageCenter/DeviceInfo here,
     * HK/DeviceInfo and MessageCenter/HuaWeiDeviceInfo below.
     */
    @POST("{headUrl}/api/MessageCenter/DeviceInfo")
    Call<String> postDeviceInfo(@Path(value = "headUrl", encoded = true) String httpHost, @QueryMap Map<String, Object> params
            , @Body Map<String, Object> postParam);

    @POST("{headUrl}/api/HKStock/queryHKMarketState")
    Call<FPListResponse<F264Response>> queryHkMarketState(@Path(value = "headUrl", encoded = true) String httpHost,
                                                         @Body Map<String, Object> postParam);

    @POST("{headUrl}/api/HK/DeviceInfo")
    Call<String> postHkDeviceInfo(@Path(value = "headUrl", encoded = true) String httpHost, @QueryMap Map<String, Object> params
            , @Body Map<String, Object> postParam);

    /**
     * Parsed into BaseListResponse, a different wrapper from the FPListResponse used by the two
     * HKStock calls above.
     */
    @POST("{headUrl}/api/HKStock/HKHistoryRate")
    Call<BaseListResponse<GGTHistoryExchangeRate>> getHkHistoryRate(@Path(value = "headUrl", encoded = true) String httpHost, @Body Map<String, Object> postParam);

    @POST("{headUrl}/api/MessageCenter/SetAllRead")
    Call<String> setAllRead(@Path(value = "headUrl", encoded = true) String httpHost, @QueryMap Map<String, Object> params
            , @Body Map<String, Object> postParam);


    /**
     * 交易持仓页面广告入口
     */
    @POST("{headUrl}")
    Call<TradeHoldAds> getTradeHoldAds(@Path(value = "headUrl", encoded = true) String httpHost,
                                      @QueryMap Map<String, Object> para, @Body Map<String, Object> postParam);

    /**
     * The methods from here through setHkAllRead mirror the MessageCenter ones under /api/HK/,
     * with the same parameter shape and return types.
     */
    @POST("{headUrl}/api/HK/GetMessageMain")
    Call<Messages> getHkMessageMain(@Path(value = "headUrl", encoded = true) String httpHost, @QueryMap Map<String, Object> para
            , @Body Map<String, Object> postParam);

    @POST("{headUrl}/api/HK/GetMessageNew")
    Call<Messages> getHkMessageNew(@Path(value = "headUrl", encoded = true) String httpHost, @QueryMap Map<String, Object> para
            , @Body Map<String, Object> postParam);

    @POST("{headUrl}/api/HK/GetMessageConfig")
    Call<MessageConfigs> getHkMessageConfig(@Path(value = "headUrl", encoded = true) String httpHost,
                                           @QueryMap Map<String, Object> para, @Body Map<String, Object> postParam);

    @POST("{headUrl}/api/HK/GetMessageCount")
    Call<String> getHkMessageCount(@Path(value = "headUrl", encoded = true) String httpHost,
                                  @QueryMap Map<String, Object> para, @Body Map<String, Object> postParam);

    @POST("{headUrl}/api/HK/UpdateMessageConfig")
    Call<String> updateHkMessageConfig(@Path(value = "headUrl", encoded = true) String httpHost,
                                      @QueryMap Map<String, Object> para, @Body Map<String, Object> postParam);

    @POST("{headUrl}/api/HK/SetMessageRead")
    Call<String> setHkMessageRead(@Path(value = "headUrl", encoded = true) String httpHost,
                                 @QueryMap Map<String, Object> para, @Body Map<String, Object> postParam);

    @POST("{headUrl}/api/HK/SetMessageDelete")
    Call<String> setHkMessageDelete(@Path(value = "headUrl", encoded = true) String httpHost,
                                   @QueryMap Map<String, Object> para, @Body Map<String, Object> postParam);

    @POST("{headUrl}/api/HK/SetAllRead")
    Call<String> setHkAllRead(@Path(value = "headUrl", encoded = true) String httpHost,
                             @QueryMap Map<String, Object> para, @Body Map<String, Object> postParam);

    /**
     * Adds no fixed suffix, so whatever address headUrl holds is posted to with the given query
     * and body maps.
     */
    @POST("{headUrl}")
    Call<String> postString(@Path(value = "headUrl", encoded = true) String httpHost
            , @QueryMap Map<String, Object> params, @Body Map<String, Object> postParam);

    @POST("{headUrl}/api/MessageCenter/HuaWeiDeviceInfo")
    Call<String> postHuaweiDeviceInfo(@Path(value = "headUrl", encoded = true) String httpHost, @QueryMap Map<String, Object> params
            , @Body Map<String, Object> postParam);

    /**
     * The int is sent as the type query parameter; lottery 1 appends ?type=1 to the headUrl
     * address.
     */
    @GET("{headUrl}")
    Call<IPOPoster> getIpoPoster(@Path(value = "headUrl", encoded = true) String httpHost, @Query("type") int lottery);
}
