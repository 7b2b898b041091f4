package com.elveza.service.trade.message;

import c.b.a_2;
import c.b.f;
import c.b.i;
import c.b.o;
import c.b.s;
import c.b.t;
import c.b.u;
import c.b.w;
import c.b_2;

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

    /**
     * There is no path template, so the whole address comes from url. fetchUrl supplies the two
     * labelled values as fixed strings.
     */
    @f
    b_2<String> getByUrl(@w String url, @i(a = "Accept") String accept, @i(a = "X-Requested-With") String request);

    /**
     * There is no template here either; url is the full address. The parameter order decides which
     * label each argument lands under, so callers must pass arguments in this order.
     */
    @o
    b_2<String> postProtocol(@w String url, @i(a = "_sd") String sd, @i(a = "_ud") String ud,
                             @i(a = "em_pid") String pid, @i(a = "Accept") String accept, @i(a = "X-Requested-With") String request,
                             @t(a = "protocolId") String protocolId, @t(a = "protocolName") String protocolName, @t(a = "version") String version,
                             @a_2 Map<String, Object> postParam);

    /**
     * The template is only "{headUrl}", so httpHost is the whole address, and its label must match
     * the placeholder name exactly. The same holds for every other method whose template is just
     * "{headUrl}".
     */
    @f(a = "{headUrl}")
    b_2<Notic> getNotic(@s(a = "headUrl", b = true) String httpHost, @u Map<String, Object> params);

    /**
     * "/external/GetProtocol" is appended to httpHost. Despite their names, clientInfo carries the
     * "em_pid" value and para carries the "protocolId" value.
     */
    @o(a = "{headUrl}/external/GetProtocol")
    b_2<BaseListResponse<QuickLoginProtocolResult>> postGetProtocol(@i(a = "_sd") String sessionId, @i(a = "_ud") String qid,
                                                                    @i(a = "em_pid") String clientInfo, @i(a = "Accept") String reqJSON,
                                                                    @i(a = "X-Requested-With") String xmlRequest, @s(a = "headUrl", b = true) String httpHost,
                                                                    @t(a = "protocolId") String para, @a_2 Map<String, Object> params);

    @f(a = "{headUrl}")
    b_2<String> getMessage(@s(a = "headUrl", b = true) String httpHost, @u Map<String, Object> params);

    /**
     * MessageCenter calls share the "{headUrl}/api/MessageCenter/" prefix, and the HK calls use
     * "{headUrl}/api/HK/". An httpHost ending in a slash would produce a double slash in the
     * joined path.
     */
    @o(a = "{headUrl}/api/MessageCenter/GetMessageMain")
    b_2<Messages> getMessageMain(@s(a = "headUrl", b = true) String httpHost, @u Map<String, Object> params,
                                 @a_2 Map<String, Object> postParam);

    @o(a = "{headUrl}/api/MessageCenter/GetMessageNew")
    b_2<Messages> getMessageNew(@s(a = "headUrl", b = true) String httpHost, @u Map<String, Object> params,
                                @a_2 Map<String, Object> postParam);

    @f(a = "{headUrl}")
    b_2<NoticPostClickAction> getNoticPostClickAction(@s(a = "headUrl", b = true) String httpHost, @u Map<String, Object> params);

    @o(a = "{headUrl}/api/MessageCenter/GetMessageConfig")
    b_2<MessageConfigs> getMessageConfig(@s(a = "headUrl", b = true) String httpHost, @u Map<String, Object> params,
                                         @a_2 Map<String, Object> postParam);

    @f(a = "{headUrl}")
    b_2<String> getText(@s(a = "headUrl", b = true) String httpHost, @u Map<String, Object> params);

    /**
     * This path is GetMessageCountNew, but the HK counterpart is GetMessageCount. Keep the helper
     * mapping in step with these names.
     */
    @o(a = "{headUrl}/api/MessageCenter/GetMessageCountNew")
    b_2<String> getMessageCountNew(@s(a = "headUrl", b = true) String httpHost, @u Map<String, Object> params,
                                   @a_2 Map<String, Object> postParam);

    @f(a = "{headUrl}")
    b_2<String> getString(@s(a = "headUrl", b = true) String httpHost, @u Map<String, Object> params);

    @o(a = "{headUrl}/api/MessageCenter/UpdateMessageConfig")
    b_2<String> updateMessageConfig(@s(a = "headUrl", b = true) String httpHost, @u Map<String, Object> params
            , @a_2 Map<String, Object> postParam);

    @f(a = "{headUrl}")
    b_2<String> getContent(@s(a = "headUrl", b = true) String httpHost, @u Map<String, Object> params);

    @o(a = "{headUrl}/api/MessageCenter/SetMessageRead")
    b_2<String> setMessageRead(@s(a = "headUrl", b = true) String httpHost, @u Map<String, Object> params
            , @a_2 Map<String, Object> postParam);

    @f(a = "{headUrl}")
    b_2<String> getByCode(@s(a = "headUrl", b = true) String httpHost, @u Map<String, Object> params);

    @o(a = "{headUrl}/api/MessageCenter/SetMessageDelete")
    b_2<String> setMessageDelete(@s(a = "headUrl", b = true) String httpHost, @u Map<String, Object> params
            , @a_2 Map<String, Object> postParam);

    /**
     * The HKStock calls take no params map, so everything they send goes in postParam.
     */
    @o(a = "{headUrl}/api/HKStock/checkHKTradeDate")
    b_2<FPListResponse<F269Response>> checkHkTradeDate(@s(a = "headUrl", b = true) String httpHost,
                                                       @a_2 Map<String, Object> postParam);

    @o(a = "{headUrl}/api/MessageCenter/DeviceInfo")
    b_2<String> postDeviceInfo(@s(a = "headUrl", b = true) String httpHost, @u Map<String, Object> params
            , @a_2 Map<String, Object> postParam);

    @o(a = "{headUrl}/api/HKStock/queryHKMarketState")
    b_2<FPListResponse<F264Response>> queryHkMarketState(@s(a = "headUrl", b = true) String httpHost,
                                                         @a_2 Map<String, Object> postParam);

    /**
     * HK device info posts to "/api/HK/DeviceInfo". That path is separate from the MessageCenter
     * "DeviceInfo" and "HuaWeiDeviceInfo" paths.
     */
    @o(a = "{headUrl}/api/HK/DeviceInfo")
    b_2<String> postHkDeviceInfo(@s(a = "headUrl", b = true) String httpHost, @u Map<String, Object> params
            , @a_2 Map<String, Object> postParam);

    @o(a = "{headUrl}/api/HKStock/HKHistoryRate")
    b_2<BaseListResponse<GGTHistoryExchangeRate>> getHkHistoryRate(@s(a = "headUrl", b = true) String httpHost, @a_2 Map<String, Object> postParam);

    @o(a = "{headUrl}/api/MessageCenter/SetAllRead")
    b_2<String> setAllRead(@s(a = "headUrl", b = true) String httpHost, @u Map<String, Object> params
            , @a_2 Map<String, Object> postParam);


    /**
     * 交易持仓页面广告入口
     */
    @o(a = "{headUrl}")
    b_2<TradeHoldAds> getTradeHoldAds(@s(a = "headUrl", b = true) String httpHost,
                                      @u Map<String, Object> para, @a_2 Map<String, Object> postParam);

    @o(a = "{headUrl}/api/HK/GetMessageMain")
    b_2<Messages> getHkMessageMain(@s(a = "headUrl", b = true) String httpHost, @u Map<String, Object> para
            , @a_2 Map<String, Object> postParam);

    @o(a = "{headUrl}/api/HK/GetMessageNew")
    b_2<Messages> getHkMessageNew(@s(a = "headUrl", b = true) String httpHost, @u Map<String, Object> para
            , @a_2 Map<String, Object> postParam);

    @o(a = "{headUrl}/api/HK/GetMessageConfig")
    b_2<MessageConfigs> getHkMessageConfig(@s(a = "headUrl", b = true) String httpHost,
                                           @u Map<String, Object> para, @a_2 Map<String, Object> postParam);

    @o(a = "{headUrl}/api/HK/GetMessageCount")
    b_2<String> getHkMessageCount(@s(a = "headUrl", b = true) String httpHost,
                                  @u Map<String, Object> para, @a_2 Map<String, Object> postParam);

    @o(a = "{headUrl}/api/HK/UpdateMessageConfig")
    b_2<String> updateHkMessageConfig(@s(a = "headUrl", b = true) String httpHost,
                                      @u Map<String, Object> para, @a_2 Map<String, Object> postParam);

    @o(a = "{headUrl}/api/HK/SetMessageRead")
    b_2<String> setHkMessageRead(@s(a = "headUrl", b = true) String httpHost,
                                 @u Map<String, Object> para, @a_2 Map<String, Object> postParam);

    @o(a = "{headUrl}/api/HK/SetMessageDelete")
    b_2<String> setHkMessageDelete(@s(a = "headUrl", b = true) String httpHost,
                                   @u Map<String, Object> para, @a_2 Map<String, Object> postParam);

    @o(a = "{headUrl}/api/HK/SetAllRead")
    b_2<String> setHkAllRead(@s(a = "headUrl", b = true) String httpHost,
                             @u Map<String, Object> para, @a_2 Map<String, Object> postParam);

    @o(a = "{headUrl}")
    b_2<String> postString(@s(a = "headUrl", b = true) String httpHost
            , @u Map<String, Object> params, @a_2 Map<String, Object> postParam);

    @o(a = "{headUrl}/api/MessageCenter/HuaWeiDeviceInfo")
    b_2<String> postHuaweiDeviceInfo(@s(a = "headUrl", b = true) String httpHost, @u Map<String, Object> params
            , @a_2 Map<String, Object> postParam);

    /**
     * lottery is a primitive int sent under the "type" label. It can never be null, so 0 is sent
     * as a real value.
     */
    @f(a = "{headUrl}")
    b_2<IPOPoster> getIpoPoster(@s(a = "headUrl", b = true) String httpHost, @t(a = "type") int lottery);
}
