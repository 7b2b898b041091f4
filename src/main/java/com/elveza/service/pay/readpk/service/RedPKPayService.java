/*
 * Singleton front for red-packet payments. payRedPacket, payRedPacketV2 and payRedPacketV3 fix the
 * red-packet kind at 1, 2 and 3 and pass everything to payRedPacketFull, which creates an
 * EMRequest, starts the call through RedPKPayRequest and binds the Call to the request. With a
 * caller callback, the raw Retrofit result goes to that callback and nothing is posted. With a
 * null callback, a built-in one turns the result into a NetworkResponse on the default EventBus,
 * keyed by the request id. The service keeps no per-request state of its own.
 */
package com.elveza.service.pay.readpk.service;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.network.connect.NetworkResponse;
import com.elveza.sdk.home.request.HomeFlowRequester;
import com.elveza.service.pay.readpk.api.RedPKPayRequest;
import com.elveza.service.pay.readpk.bean.RedPKPayResp;

import org.greenrobot.eventbus.EventBus;

/*
 * 发送红包网络业务请求
 */


public class RedPKPayService {
    /**
     * TAG takes its text from HomeFlowRequester's simple name, not from this class.
     */
    private static final String TAG = HomeFlowRequester.class.getSimpleName();

    /**
     * Private so instances come only from getInstance.
     */
    private RedPKPayService() {

    }

    private static volatile RedPKPayService instance = null;

    /**
     * Double-checked locking; the volatile field makes the instance built inside the lock visible
     * to other threads.
     */
    public static RedPKPayService getInstance() {
        if (instance == null) {
            synchronized (RedPKPayService.class) {
                if (instance == null) {
                    instance = new RedPKPayService();
                }
            }
        }
        return instance;
    }

    /**
     * 红包支付（红包种类为 1）
     *
     * @param cToken             cToken
     * @param uToken             uToken
     * @param payType            支付类型
     * @param amount             红包金额
     * @param redPacketNumber    红包个数
     * @param redPacketContent   红包说明
     * @param gubaCode           股吧代码
     * @param subject            主题信息
     * @param redpacketFlag      红包标识
     * @param stockExchangeCode  股票交易所代码
     * @param callback           回调
     */
    public EMRequest payRedPacket(final String cToken,
                                  final String uToken,
                                  final int payType,
                                  final double amount,
                                  final int redPacketNumber,
                                  final String redPacketContent,
                                  final String gubaCode,
                                  final String subject,
                                  final int redpacketFlag,
                                  final String stockExchangeCode,
                                  final Callback<RedPKPayResp> callback) {
        // Kind 1 with an empty tag; for example payRedPacket(c, u, 1, 8.8, 5, ...) sends
        // redPacketType 1, redPacketNumber 5 and an empty redpacketTag.
        return payRedPacketFull(cToken, uToken, payType, amount, 1, redPacketNumber,
            redPacketContent, gubaCode, subject, "", redpacketFlag, stockExchangeCode,
            callback);
    }

    /**
     * 红包支付（红包种类为 2）
     *
     * @param cToken             cToken
     * @param uToken             uToken
     * @param payType            支付类型
     * @param amount             红包金额
     * @param redPacketNumber    红包个数
     * @param redPacketContent   红包说明
     * @param gubaCode           股吧代码
     * @param subject            主题信息
     * @param redpacketFlag      红包标识
     * @param stockExchangeCode  股票交易所代码
     * @param callback           回调
     */
    public EMRequest payRedPacketV2(final String cToken,
                                    final String uToken,
                                    final int payType,
                                    final double amount,
                                    final int redPacketNumber,
                                    final String redPacketContent,
                                    final String gubaCode,
                                    final String subject,
                                    final int redpacketFlag,
                                    final String stockExchangeCode,
                                    final Callback<RedPKPayResp> callback) {
        // Kind 2, otherwise identical to payRedPacket, with the tag also empty.
        return payRedPacketFull(cToken, uToken, payType, amount, 2, redPacketNumber,
            redPacketContent, gubaCode, subject, "", redpacketFlag, stockExchangeCode,
            callback);
    }

    /**
     * 红包支付（红包种类为 3，带红包标签）
     *
     * @param cToken             cToken
     * @param uToken             uToken
     * @param payType            支付类型
     * @param amount             红包金额
     * @param redPacketNumber    红包个数
     * @param redPacketContent   红包说明
     * @param gubaCode           股吧代码
     * @param subject            主题信息
     * @param redpacketTag       红包标签
     * @param redpacketFlag      红包标识
     * @param stockExchangeCode  股票交易所代码
     * @param callback           回调
     */
    public EMRequest payRedPacketV3(final String cToken,
                                    final String uToken,
                                    final int payType,
                                    final double amount,
                                    final int redPacketNumber,
                                    final String redPacketContent,
                                    final String gubaCode,
                                    final String subject,
                                    final String redpacketTag,
                                    final int redpacketFlag,
                                    final String stockExchangeCode,
                                    final Callback<RedPKPayResp> callback) {
        // Kind 3 is the only wrapper that forwards a caller-given red-packet tag.
        return payRedPacketFull(cToken, uToken, payType, amount, 3, redPacketNumber,
            redPacketContent, gubaCode, subject, redpacketTag, redpacketFlag,
            stockExchangeCode, callback);
    }

    /**
     * 红包支付
     *
     * @param cToken             cToken
     * @param uToken             uToken
     * @param payType            支付类型
     * @param amount             红包金额
     * @param redPacketType      红包种类
     * @param redPacketNumber    红包个数
     * @param redPacketContent   红包说明
     * @param gubaCode           股吧代码
     * @param subject            主题
     * @param redpacketTag       红包标签
     * @param redpacketFlag      红包标识
     * @param stockExchangeCode  股票交易所代码
     * @param callback           回调，为空时结果通过事件总线发送
     */
    public EMRequest payRedPacketFull(final String cToken,
                                      final String uToken,
                                      final int payType,
                                      final double amount,
                                      final int redPacketType,
                                      final int redPacketNumber,
                                      final String redPacketContent,
                                      final String gubaCode,
                                      final String subject,
                                      final String redpacketTag,
                                      final int redpacketFlag,
                                      final String stockExchangeCode,
                                      final Callback<RedPKPayResp> callback) {
        // Created before the call so the anonymous callback can capture its requestId; bindTarget
        // then receives the Call that requestRedPacketPay has already enqueued.
        final EMRequest request = new EMRequest();
        request.bindTarget(RedPKPayRequest
            .requestRedPacketPay(cToken, uToken, payType, amount, redPacketType,
                redPacketNumber, redPacketContent, gubaCode, subject, redpacketTag,
                redpacketFlag, stockExchangeCode, callback != null ? callback :
                    new Callback<RedPKPayResp>() {
                        @Override
                        public void onResponse(Call<RedPKPayResp> call,
                                               Response<RedPKPayResp> response) {
                            // Both an HTTP 2xx status and a parsed body are needed; a 500 reply or
                            // an empty 200 body both end up as the -1 network error. A non-null
                            // callback passed by the caller skips all of this, so its results
                            // reach only that caller.
                            if (response.isSuccessful() && response.body() != null) {
                                RedPKPayResp resp = response.body();
                                // A non-zero server code is posted as failure carrying that code
                                // and message; for example, code 5 gives a failure event with code
                                // 5.
                                if (resp.getCode() != 0) {
                                    postFailure(request.requestId, 1, resp.getCode(),
                                        resp.getMsg());
                                } else {
                                    // Success passes resp.getData() as data and the pay type as
                                    // ext; the event type is 1 for every red-packet kind, so the
                                    // kind itself is not in the event.
                                    postSuccess(request.requestId, 1, 0, resp.getMsg(),
                                        resp.getData(), payType);
                                }
                            } else {
                                postNetworkError(request.requestId, 1);
                            }
                        }

                        @Override
                        public void onFailure(Call<RedPKPayResp> call,
                                              Throwable throwable) {
                            // Transport failures and cancellations arrive here and are reported
                            // the same way as a bad HTTP status.
                            postNetworkError(request.requestId, 1);
                        }
                    }));

        return request;
    }

    /**
     * Builds a NetworkResponse marked success; subscribers read code, msg, data and ext from it.
     */
    private static void postSuccess(int id, int type, int code, String msg, Object data, Object ext) {
        EventBus.getDefault().post(new NetworkResponse().id(id).type(type).success().code(code).msg(msg).data(data)
                .ext(ext));
    }

    /**
     * Failure events leave out success() and carry no data or ext.
     */
    private static void postFailure(int id, int type, int code, String msg) {
        EventBus.getDefault().post(new NetworkResponse().id(id).type(type).code(code).msg(msg));
    }

    /**
     * Fixed code -1 with a fixed message string.
     */
    private static void postNetworkError(int id, int type) {
        postFailure(id, type, -1, "网络可能出问题了");
    }
}
