/*
 * Sends the red-packet payment request. requestRedPacketPay puts every argument into one map and
 * adds a fixed bizSource "APP", the app package name and a timestamp in seconds. It then posts the
 * map through the lazily created RedPKPayApi to the base URL read from RedPacketConfig. The Call
 * is enqueued before it is returned, so the callback runs asynchronously and the returned Call can
 * still be cancelled.
 */
package com.elveza.service.pay.readpk.api;

import retrofit2.Call;
import retrofit2.Callback;

import com.elveza.android.network.connect.http.client.service.factory.ServiceFactory;
import com.elveza.android.util.AppContextHolder;
import com.elveza.config.RedPacketConfig;
import com.elveza.service.pay.readpk.bean.RedPKPayResp;

import java.util.HashMap;
import java.util.Map;

/*
 * 红包支付Api
 */


public class RedPKPayRequest {

    private static RedPKPayApi api;

    /**
     * Creates the Retrofit service on first use and reuses it afterwards.
     */
    private static RedPKPayApi getApi() {
        if (api == null) {
            api = ServiceFactory.create(RedPKPayApi.class);
        }
        return api;
    }

    /**
     * @param cToken             cToken
     * @param uToken             uToken
     * @param payType            支付类型
     * @param amount             金额
     * @param redPacketType      红包种类
     * @param redPacketNumber    红包数量
     * @param redPacketContent   红包说明(描述)
     * @param gubaCode           股吧代码
     * @param subject            主题
     * @param redpacketTag       红包标签
     * @param redpacketFlag      红包标识
     * @param stockExchangeCode  股票交易所代码
     * @param callback           回调
     */
    public static Call<RedPKPayResp> requestRedPacketPay(String cToken,
                                                        String uToken,
                                                        int payType,
                                                        double amount,
                                                        int redPacketType,
                                                        int redPacketNumber,
                                                        String redPacketContent,
                                                        String gubaCode,
                                                        String subject,
                                                        String redpacketTag,
                                                        int redpacketFlag,
                                                        String stockExchangeCode,
                                                        Callback<RedPKPayResp>
                                                            callback) {

        // Keys go out exactly as written, mixed case included, for example redpacketFlag next to
        // the all-lowercase stockexchangecode.
        Map<String, Object> wrapParams = new HashMap<>();
        wrapParams.put("cToken", cToken);
        wrapParams.put("uToken", uToken);
        wrapParams.put("payType", payType);
        wrapParams.put("amount", amount);
        wrapParams.put("redPacketType", redPacketType);
        wrapParams.put("redPacketNumber", redPacketNumber);
        wrapParams.put("redPacketContent", redPacketContent);
        wrapParams.put("redpacketFlag", redpacketFlag);
        wrapParams.put("bizSource", "APP");
        // appName comes from the application context's package name, so AppContextHolder must
        // already hold a context when this runs.
        wrapParams.put("appName", AppContextHolder.getContext().getPackageName());
        wrapParams.put("gubaCode", gubaCode);
        // Whole seconds: integer division drops the milliseconds, so 12345 ms becomes 12.
        wrapParams.put("timeStamp", System.currentTimeMillis() / 1000);
        wrapParams.put("subject", subject);
        wrapParams.put("redpacketTag", redpacketTag);
        wrapParams.put("stockexchangecode", stockExchangeCode);

        // The configured base URL is used as given, with no scheme added.
        Call<RedPKPayResp> call = getApi().payRedPacket(RedPacketConfig.baseUrl.get(),
            wrapParams);
        // Enqueueing here means every caller receives a Call that is already running.
        call.enqueue(callback);
        return call;
    }
}
