/*
 * Pays for a reward question. It supplies the price and display text to the counter screen and
 * sends the question request for the chosen channel. QARewardCallback turns the Retrofit response
 * into a PayInfo and hands it to the listener field inherited from OnPayListener.
 * onReceivePayResult does nothing here, so the caller's result handling comes from a subclass such
 * as the one in PayLauncherImpl.
 */
package com.elveza.android.module.launcher.internal.pay;

import android.os.Bundle;

import com.elveza.account.AccountManager;
import com.elveza.android.module.pay.OnPayListener;
import com.elveza.android.module.pay.bean.PayInfo;
import com.elveza.android.module.pay.bean.QAReqInfo;
import com.elveza.service.pay.qa.api.RewardRequest;
import com.elveza.service.pay.qa.bean.QARewardResp;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * QApay的逻辑触发
 */

public class QAPayListener extends OnPayListener {

    /**
     * Maps the reward response to a PayInfo, and does nothing when no listener was set.
     */
    static class QARewardCallback implements Callback<QARewardResp> {

        protected OnReceivePayInfoDataListener callback;

        public QARewardCallback(OnReceivePayInfoDataListener callback) {
            this.callback = callback;
        }

        @Override
        public void onResponse(Call<QARewardResp> call, Response<QARewardResp> response) {
            if (callback != null) {
                PayInfo payInfo = new PayInfo();
                if (response.isSuccessful() && response.body() != null) {
                    QARewardResp subitResp = response.body();
                    // Success requires an HTTP success, a body, and a non-null stack with code 0.
                    // The stack's data then becomes the extra.
                    if (subitResp.getStack() != null && subitResp.getStack().getCode() == 0) {
                        payInfo.setSuccess(true);
                        payInfo.setExtra(subitResp.getStack().getData());
                    } else {
                        payInfo.setSuccess(false);
                        // On a server-side failure, the stack message is stored as tradeNo, or
                        // "error" when the stack is missing.
                        payInfo.setTradeNo(subitResp.getStack() != null ? subitResp.getStack().getMsg() : "error");
                    }
                } else {
                    // An HTTP error or a null body fails with no tradeNo or extra.
                    payInfo.setSuccess(false);
                }
                callback.onReceivePayInfoData(payInfo);
            }
        }

        @Override
        public void onFailure(Call<QARewardResp> call, Throwable t) {
            // A network failure sets tradeNo to a fixed network-failure text.
            t.printStackTrace();
            if (callback != null) {
                PayInfo payInfo = new PayInfo();
                payInfo.setSuccess(false);
                payInfo.setTradeNo("网络请求失败");
                callback.onReceivePayInfoData(payInfo);
            }
        }

    }

    private QAReqInfo qaReqInfo;

    public QAPayListener(QAReqInfo qaReqInfo) {
        this.qaReqInfo = qaReqInfo;
    }

    @Override
    public String getPrice() {
        // Gives the string form of getMoney(), and needs a non-null qaReqInfo.
        return qaReqInfo.getMoney()+"";
    }

    @Override
    public String getPayShowContent() {
        return "悬赏问答";
    }

    @Override
    protected void pay(PayType payType) {
        // qaType 0 sends addQuestion, and 1 sends addQuestionV3, which also carries openStatus.
        // Any other value sends nothing, so the listener is never called back.
        switch (qaReqInfo.getQaType()) {
            case 0:
                RewardRequest.addQuestion(
                        qaReqInfo.getQuestionContent(),
                        qaReqInfo.getStockCodeStr(),
                        qaReqInfo.getUserListStr(),
                        qaReqInfo.getMoney(),
                        qaReqInfo.getAnswererId(),
                        qaReqInfo.getStockCode(),
                        payType.getServerReqType(),
                        qaReqInfo.getSubject(),
                        AccountManager.accountInfo.getCToken(),
                        AccountManager.accountInfo.getUToken(),
                        new QAPayListener.QARewardCallback(listener));
                break;
            case 1:
                RewardRequest.addQuestionV3(
                        qaReqInfo.getQuestionContent(),
                        qaReqInfo.getStockCodeStr(),
                        qaReqInfo.getUserListStr(),
                        qaReqInfo.getMoney(),
                        qaReqInfo.getAnswererId(),
                        qaReqInfo.getStockCode(),
                        qaReqInfo.getOpenStatus(),
                        payType.getServerReqType(),
                        qaReqInfo.getSubject(),
                        AccountManager.accountInfo.getCToken(),
                        AccountManager.accountInfo.getUToken(),
                        new QAPayListener.QARewardCallback(listener));
                break;
        }
    }

    @Override
    public void onReceivePayResult(int payResultCode, Bundle resultData) {

    }
}
