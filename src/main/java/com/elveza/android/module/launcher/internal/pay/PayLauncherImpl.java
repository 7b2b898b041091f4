/*
 * Starts payments by registering an OnPayListener in PayListenerRegistry and launching
 * EMPayCounterActivity with the returned id as an Intent extra. The activity then takes the
 * listener back by that id. Red packet and QA requests wrap the caller's PayCallback in anonymous
 * subclasses of RedPkPayListener and QAPayListener. The caller's callback then receives the
 * results and can override the text shown on the counter screen.
 */
package com.elveza.android.module.launcher.internal.pay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.elveza.android.module.pay.OnPayListener;
import com.elveza.android.module.pay.PayCallback;
import com.elveza.android.module.pay.PayRequester;
import com.elveza.android.module.pay.bean.QAReqInfo;
import com.elveza.android.module.pay.bean.RedPkReqInfo;
import com.elveza.android.util.AppContextHolder;

public class PayLauncherImpl implements PayRequester {

    @Override
    public void requestPay(OnPayListener payListener) {
        // A null listener fails fast, before anything is registered or started.
        if (payListener == null) {
            throw new RuntimeException("OnPayListener is null");
        }

        PayListenerRegistry.ListenerHolder holder = PayListenerRegistry.getInstance().register(payListener);

        Intent intent = new Intent();
        // This key must match the one read in EMPayCounterActivity.initPayViews.
        intent.putExtra("extra_onpaylistener_id", holder.id);
        intent.setClass(AppContextHolder.getContext(), EMPayCounterActivity.class);
        // The activity is started from the application context rather than an Activity, and
        // Android requires FLAG_ACTIVITY_NEW_TASK for that.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContextHolder.getContext().startActivity(intent);
    }

    /**
     * 请求红包支付
     */
    @Override
    public void requestRedPacketPay(RedPkReqInfo redPkReqInfo, PayCallback callback) {
        // Results go to the caller's PayCallback; with a null callback they are dropped.
        requestPay(new RedPkPayListener(redPkReqInfo) {
                       @Override
                       public void onReceivePayResult(int payResultCode, Bundle resultData) {
                           if (callback != null) {
                               callback.onReceivePayResult(payResultCode, resultData);
                           }
                       }

                       @Override
                       public String getPayShowContent() {
                           // A non-empty text from the callback replaces the class's default
                           // display text, and empty or null text keeps the default.
                           if (callback != null && !TextUtils.isEmpty(callback.getPayShowContent())) {
                               return callback.getPayShowContent();
                           }
                           return super.getPayShowContent();
                       }
                   }
        );
    }

    /**
     * 请求悬赏问答支付
     */
    @Override
    public void requestQaPay(QAReqInfo qaReqInfo, PayCallback callback) {
        // Same wrapping as the red packet request, applied to a QA reward payment.
        requestPay(new QAPayListener(qaReqInfo) {
                @Override
                public void onReceivePayResult(int payResultCode, Bundle resultData) {
                    if (callback != null) {
                        callback.onReceivePayResult(payResultCode, resultData);
                    }
                }

                @Override
                public String getPayShowContent() {
                    if (callback != null && !TextUtils.isEmpty(callback.getPayShowContent())) {
                        return callback.getPayShowContent();
                    }
                    return super.getPayShowContent();
                }
            });
    }
}
