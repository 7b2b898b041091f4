/*
 * Runs the payment counter screen that takes over an OnPayListener handed in through
 * PayListenerRegistry and drives its payment. The listener is looked up by the id in the launching
 * Intent, and its price and description are shown. doPay passes the chosen channel to the
 * listener, but first checks with the server whether the EmPay account is opened when that channel
 * is chosen. The listener then reports back through payResultListener with a PayInfo, which either
 * starts a WeChat or Alipay payment, opens a URL, or finishes the screen. finishWithIntent hands
 * each result code and its extras to the listener before the base class closes the activity.
 */
package com.elveza.android.module.launcher.internal.pay;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.MainThread;
import android.text.TextUtils;
import android.view.View;

import com.elveza.account.AccountManager;
import com.elveza.android.berlin.R;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.module.pay.OnPayListener;
import com.elveza.android.module.pay.bean.PayInfo;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.StringResUtil;
import com.elveza.service.pay.empay.bean.EmPayCheckIsOpenAccountResp;
import com.elveza.service.pay.empay.request.EmPayAccountChecker;
import com.elveza.third.pay.bean.AliPayOrder;
import com.elveza.third.pay.bean.WeChatPay;
import com.elveza.third.pay.parser.AliPayOrderParser;
import com.elveza.third.pay.parser.WeChatOrderParser;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EMPayCounterActivity extends AbstractPayCounterActivity {

    /**
     * Set only in initPayViews from the registry, and it stays null if that lookup fails, so every
     * use checks it first.
     */
    private OnPayListener payListener;
    /**
     * Receives the outcome of the listener's server request and is attached to the listener in
     * initPayViews; payType below is not declared in this class and is inherited from the base
     * class.
     */
    private OnPayListener.OnReceivePayInfoDataListener payResultListener = new OnPayListener.OnReceivePayInfoDataListener() {
        @Override
        public void onReceivePayInfoData(PayInfo payInfo) {
            //判断返回结果
            if (payInfo != null) {
                // On success the message holds the payment payload for the chosen channel. On
                // failure, tradeNo and extra are passed to finishWithResult with code -1. For the
                // QA and red packet listeners, tradeNo then carries the server message or a
                // network error text rather than a trade number.
                if (payInfo.getSuccess()) {
                    //拉取支付报文
                    switch (payType) {
                        case WeChat:
                            //微信
                            WeChatPay wp = WeChatOrderParser.parseWeChatOrder(payInfo.getMessage());
                            startWeChatPay(wp);
                            break;
                        case AliPay:
                            //支付宝
                            AliPayOrder ap = AliPayOrderParser.parseAliPayOrder(payInfo.getMessage());
                            startAliPay(ap);
                            break;
                        // The EmPay message is expected to be JSON with a "url" field. For
                        // example, {"url":"x"} routes to x and keeps the screen open. JSON without
                        // a url, or text that fails to parse, ends with the "prase error" message,
                        // and an empty message ends with "url == null".
                        case EmPay:
                            if (!TextUtils.isEmpty(payInfo.getMessage())) {
                                try {
                                    JSONObject obj = new JSONObject(payInfo.getMessage());
                                    String url = obj.optString("url");
                                    if (!TextUtils.isEmpty(url)) {
                                        openRouterUrl(url);
                                        // Returning here skips the finishWithError call below,
                                        // which would otherwise close the screen right after
                                        // routing.
                                        return;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                finishWithError(-1, "empay url prase error");
                                return;
                            }
                            finishWithError(-1, "empay url == null");
                            // Any payType not listed in this switch falls out without finishing
                            // the screen.
                            break;
                    }
                } else {
                    //失败或取消支付
                    finishWithResult(-1, payInfo.getTradeNo(), payInfo.getExtra());
                }
            } else {
                // A null PayInfo is treated as a failure and closes the screen with code -1.
                finishWithError(-1, "payInfo == null");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //进入埋点
        Tracking.newEvent("zf.view", (View) null).put("eventContent", "1").send();
        // initPayViews may call finishWithError, but onCreate still continues, so the price and
        // description are set only when a listener was actually found.
        initPayViews();
        if (payListener != null) {
            setPrice(payListener.getPrice());
            setDescription(payListener.getPayShowContent());
        }
    }

    @Override
    protected void doPay(OnPayListener.PayType payType) {
        //点击支付按钮埋点
        Tracking.newEvent("zf.confirm", (View) null).put("eventContent", "1").send();
        // The EmPay path is asynchronous and sends both account tokens. The check result decides
        // between paying, prompting to open an account, or showing a failure toast.
        if (payType == OnPayListener.PayType.EmPay) {
            EmPayAccountChecker.getInstance().checkIsOpenAccount(AccountManager.accountInfo.getCToken(),
                    AccountManager.accountInfo.getUToken(), new Callback<EmPayCheckIsOpenAccountResp>() {
                @Override
                public void onResponse(Call<EmPayCheckIsOpenAccountResp> call, Response<EmPayCheckIsOpenAccountResp> response) {
                    // A response that arrives after the activity has started finishing is ignored,
                    // so no dialog is shown on a closing window.
                    if (EMPayCounterActivity.this != null && !EMPayCounterActivity.this.isFinishing()) {
                        if (response.isSuccessful() && response.body() != null) {
                            EmPayCheckIsOpenAccountResp resp = response.body();
                            // Only code 0 with numeric data is used. Data "1" means opened and
                            // goes straight to goPay, and any other integer such as "0" shows the
                            // open-account prompt. Null or non-numeric data makes parseInt throw,
                            // which is caught and falls through to loadChannels.
                            if (resp.getCode() == 0) {
                                String isOpenEmpay = resp.getData();
                                try {
                                    boolean isOpen = Integer.parseInt(isOpenEmpay) == 1;
                                    if (isOpen) {
                                        if (payListener != null) {
                                            payListener.goPay(OnPayListener.PayType.EmPay);
                                        }
                                        return;
                                    }
                                    initChannelList();
                                    return;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // Reached for an HTTP error, a null body, a non-zero code, or a data parse
                        // failure.
                        loadChannels();
                    }
                }

                @Override
                public void onFailure(Call<EmPayCheckIsOpenAccountResp> call, Throwable t) {
                    loadChannels();
                }
            });
            // The return keeps the generic goPay call below from also running for EmPay.
            return;
        }
        if (payListener != null) {
            payListener.goPay(payType);
        }
    }

    @MainThread
    private void initChannelList() {
        // Shows a two-button prompt. The first click listener still calls goPay with EmPay, and
        // the second hides the loading view and closes the dialog so the user can pick another
        // channel.
        DialogUtils.showTwoButtonDialog(this, StringResUtil.getString(R.string.warmprompt),
                StringResUtil.getString(R.string.empay_warmprompt_content),
                StringResUtil.getString(R.string.empay_openaccount),
                StringResUtil.getString(R.string.empay_tobebacklater), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (payListener != null) {
                            payListener.goPay(OnPayListener.PayType.EmPay);
                        }
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loadingView.setVisibility(View.GONE);
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Hides the loading view and shows a connection-failure toast, but does not finish, so the
     * screen stays usable.
     */
    private void loadChannels() {
        loadingView.setVisibility(View.GONE);
        DialogUtils.showToast("连接失败");
    }

    /**
     * unregister removes the holder, so an id resolves only once. A second onCreate with the same
     * Intent finds nothing and finishes with "OnPayListener is null".
     */
    private void initPayViews() {
        Intent intent = getIntent();
        if (intent == null) {
            finishWithError(-1, "intent is null");
        } else {
            String listenerId = intent.getStringExtra("extra_onpaylistener_id");
            if (TextUtils.isEmpty(listenerId)) {
                finishWithError(-1, "OnPayListener is null");
            } else {
                PayListenerRegistry.ListenerHolder holder = PayListenerRegistry.getInstance()
                        .unregister(listenerId);
                if (holder != null && holder.listener != null) {
                    payListener = holder.listener;
                    // Linking the listener back here is what lets its server request reach
                    // payResultListener.
                    payListener.setOnReceivePayInfoDataListener(payResultListener);
                } else {
                    finishWithError(-1, "OnPayListener is null");
                }
            }
        }
    }

    @Override
    protected void onChannelSwitching() {
        Tracking.newEvent("zf.method", (View) null).put("eventContent", "1").send();
    }

    @Override
    protected void onChannelChanged(OnPayListener.PayType payType, String tkEvent) {
        Tracking.newEvent(tkEvent, (View) null).put("eventContent", "1").send();
    }

    @Override
    protected void finishWithIntent(int resultCode, Intent data) {
        if (payListener != null) {
            // A null Intent is turned into Bundle.EMPTY, so the listener never receives a null
            // bundle; the listener is told before the base class finishes.
            payListener.onReceivePayResult(resultCode, data != null ? data.getExtras() : Bundle.EMPTY);
        }
        super.finishWithIntent(resultCode, data);
    }
}
