/*
 * Pays for a red packet. It supplies the amount and display text to the counter screen, and pay
 * sends one of three service requests according to the packet type. RedPkPayCallback converts the
 * Retrofit reply into a PayInfo for the listener inherited from OnPayListener. onReceivePayResult
 * is left empty, so results reach the caller only through a subclass such as the one in
 * PayLauncherImpl.
 */
package com.elveza.android.module.launcher.internal.pay;

import android.os.Bundle;

import com.elveza.account.AccountManager;
import com.elveza.android.module.pay.OnPayListener;
import com.elveza.android.module.pay.bean.PayInfo;
import com.elveza.android.module.pay.bean.RedPkReqInfo;
import com.elveza.service.pay.readpk.bean.RedPKPayResp;
import com.elveza.service.pay.readpk.service.RedPKPayService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RedPkPayListener extends OnPayListener {

    /**
     * Converts the red packet response to a PayInfo, and skips everything when no listener was
     * set.
     */
    static class RedPkPayCallback implements Callback<RedPKPayResp> {

        private OnReceivePayInfoDataListener callback;

        public RedPkPayCallback(OnReceivePayInfoDataListener callback) {
            this.callback = callback;
        }

        @Override
        public void onResponse(Call<RedPKPayResp> call, Response<RedPKPayResp> response) {
            if (callback != null) {
                PayInfo payInfo = new PayInfo();
                if (response.isSuccessful() && response.body() != null) {
                    RedPKPayResp rpResp = response.body();
                    // The whole response is stored as extra first, so a non-zero code keeps the
                    // full response there.
                    payInfo.setExtra(rpResp);
                    if (rpResp.getCode() != 0) {
                        //报错
                        payInfo.setSuccess(false);
                        // A non-zero code is a failure, with the server message stored as tradeNo.
                        payInfo.setTradeNo(rpResp.getMsg());
                    } else {
                        // On code 0 the message is still stored as tradeNo, but the extra is
                        // replaced with just the response data.
                        payInfo.setSuccess(true);
                        payInfo.setTradeNo(rpResp.getMsg());
                        payInfo.setExtra(rpResp.getData());
                    }
                } else {
                    //通讯失败或是服务器平台错误
                    payInfo.setSuccess(false);
                }
                // An HTTP error or a null body also reaches here, as a failure with no tradeNo or
                // extra.
                callback.onReceivePayInfoData(payInfo);
            }
        }

        @Override
        public void onFailure(Call<RedPKPayResp> call, Throwable t) {
            if (callback != null) {
                PayInfo payInfo = new PayInfo();
                payInfo.setSuccess(false);
                // A network failure sets tradeNo to a fixed network-failure text.
                payInfo.setTradeNo("网络请求失败");
                callback.onReceivePayInfoData(payInfo);
            }
        }
    }

    private RedPkReqInfo redPkReqInfo;

    public RedPkPayListener(RedPkReqInfo redPkReqInfo) {
        this.redPkReqInfo = redPkReqInfo;
    }

    @Override
    public String getPrice() {
        // Gives the string form of getAmount(), and needs a non-null redPkReqInfo.
        return redPkReqInfo.getAmount() + "";
    }

    @Override
    public String getPayShowContent() {
        return "红包";
    }

    @Override
    protected void pay(PayType payType) {
        // ORDINARY, LUCKTIPICK and FATE each use their own service call. Only FATE also sends the
        // tag, and any other type sends no request.
        switch (redPkReqInfo.getRedPKType()) {
            case ORDINARY:
                RedPKPayService.getInstance().payRedPacket(AccountManager.accountInfo.getCToken(), AccountManager.accountInfo.getUToken(), payType.getServerReqType(), redPkReqInfo.getAmount(), redPkReqInfo.getRedPKCount(), redPkReqInfo.getRedPKContent(), redPkReqInfo.getGubaCode(), redPkReqInfo.getSubject(), redPkReqInfo.getPacketContentFlag(), redPkReqInfo.getStockExchangeCode(), new RedPkPayCallback(listener));
                break;
            case LUCKTIPICK:
                RedPKPayService.getInstance().payRedPacketV2(AccountManager.accountInfo.getCToken(), AccountManager.accountInfo.getUToken(), payType.getServerReqType(), redPkReqInfo.getAmount(), redPkReqInfo.getRedPKCount(), redPkReqInfo.getRedPKContent(), redPkReqInfo.getGubaCode(), redPkReqInfo.getSubject(), redPkReqInfo.getPacketContentFlag(), redPkReqInfo.getStockExchangeCode(), new RedPkPayCallback(listener));
                break;
            case FATE:
                RedPKPayService.getInstance().payRedPacketV3(AccountManager.accountInfo.getCToken(), AccountManager.accountInfo.getUToken(), payType.getServerReqType(), redPkReqInfo.getAmount(), redPkReqInfo.getRedPKCount(), redPkReqInfo.getRedPKContent(), redPkReqInfo.getGubaCode(), redPkReqInfo.getSubject(), redPkReqInfo.getRedPKTag(), redPkReqInfo.getPacketContentFlag(), redPkReqInfo.getStockExchangeCode(), new RedPkPayCallback(listener));
                break;
        }
    }

    @Override
    public void onReceivePayResult(int payResultCode, Bundle resultData) {

    }
}
