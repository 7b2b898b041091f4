/*
 * Starts payments through three SDKs and turns their outcomes into callbacks. Alipay runs on a new
 * background thread. Its raw result string and the caller's trade number travel in a message with
 * what 1001 to a PayHandler, which is bound to the main looper so the subclass callbacks run on
 * the main thread. WeChat Pay first writes the app id and callback class into the app's own
 * WXPayEntryActivity by reflection, then registers the app and sends a PayReq. UnionPay hands the
 * order's tn and mode straight to UPPayAssistEx.
 */
package com.elveza.third.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.elveza.third.pay.bean.AliPayOrder;
import com.elveza.third.pay.bean.UnionPayOrder;
import com.elveza.third.pay.bean.WeChatPay;
import com.elveza.third.pay.util.PayLog;
import com.elveza.third.pay.util.alipay.AliPayResult;
import com.elveza.third.pay.util.alipay.AliPayResultParser;
import com.elveza.third.pay.util.alipay.AliPayStatusResult;
import com.elveza.third.pay.util.wechat.WeChatPayHelper;
import com.elveza.third.pay.wechat.util.WxPayUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 支付管理器(支付启动)
 */
public class PayManager {

    /**
     * An empty or null orderInfo never reaches the SDK: onCancel runs at once on the calling
     * thread, and for both handlers that ends in the failure callback. Otherwise the method
     * returns immediately and the result arrives later through the handler's queue.
     */
    public static void startAliPay(final Activity activity, final String tradeNo, final String orderInfo, @NonNull final PayHandler handler) {
        if (TextUtils.isEmpty(orderInfo)) {
            if (handler != null) {
                handler.onCancel();
            }
            return;
        }
        PayLog.log(orderInfo + "");

        // PayTask.pay returns the result string only when the Alipay flow ends, so it runs on its
        // own thread; only the Message crosses back to the handler's main looper.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                String result = alipay.pay(orderInfo, false);
                PayLog.log(result + "");
                if (handler != null) {
                    Message msg = new Message();
                    // 1001 is the only what value the two handler subclasses act on, and they read
                    // both bundle keys below back under the same names, with an empty-string
                    // default.
                    msg.what = 1001;
                    Bundle bundle = new Bundle();
                    bundle.putString("tradeNo", tradeNo);
                    bundle.putString("result", result);
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                }
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Passes the activity's own class as the callback class handed to WXPayEntryActivity. A null
     * activity gives false without touching the SDK.
     */
    public static boolean startWeChatPay(Activity activity, WeChatPay pay) {
        if (activity != null) {
            return launchWeChatPay(activity, activity.getClass(), pay);
        }
        return false;
    }

    /**
     * Returns true only once the PayReq has been sent, not when payment succeeds. False means a
     * null argument, a reflection failure, an unsupported WeChat client or no request built. pay
     * must be non-null, since its app id is read without a check.
     */
    public static boolean launchWeChatPay(Context context, Class mPayCallBackClass, WeChatPay pay) {

        if (context == null || mPayCallBackClass == null) {
            return false;
        }

        try {
            // Expects a class named WXPayEntryActivity in the wxapi subpackage of the running
            // app's package, with a public wxAppid field and a public setmPayCallBackClass(Class)
            // method. The Class object is passed as the target, which works only for static
            // members. Each checked reflection exception below returns false before the WeChat API
            // is created.
            Class<?> cls = Class.forName(context.getApplicationContext().getPackageName()
                    + ".wxapi.WXPayEntryActivity");
            Field wxAppidField = cls.getField("wxAppid");
            wxAppidField.setAccessible(true);
            wxAppidField.set(cls, pay.getAppid());
            Method mPayCallBackClassField = cls.getMethod("setmPayCallBackClass", Class.class);
            mPayCallBackClassField.setAccessible(true);
            mPayCallBackClassField.invoke(cls, mPayCallBackClass);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            return false;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return false;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            return false;
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            return false;
        }

        // The same app id that was just written into the entry activity is registered here, before
        // the support check.
        IWXAPI wxApi = WXAPIFactory.createWXAPI(context, null);
        wxApi.registerApp(pay.getAppid());
        if (!WxPayUtil.isWxPaySupported(wxApi)) {
            return false;
        }

        // A null PayReq from the helper is treated like an unsupported client, and nothing is
        // sent.
        PayReq payReq = WeChatPayHelper.buildPayReq(pay);
        if (payReq == null) {
            return false;
        }
        wxApi.sendReq(payReq);
        return true;
    }

    /**
     * Returns null when the Intent, its extras or the wxcallbackcode key is missing, so callers
     * must handle null apart from an empty code.
     */
    public static String getWeChatCallbackCode(Intent data) {
        String callbackCode = null;
        if (data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null && bundle.containsKey("wxcallbackcode")) {
                callbackCode = bundle.getString("wxcallbackcode");
            }
        }
        return callbackCode;
    }

    /**
     * unionPayOrder must be non-null. Nothing is returned here; its tn and mode are passed to the
     * SDK unchanged, with null for the other two arguments.
     */
    public static void startUnionPay(Activity activity, UnionPayOrder unionPayOrder) {
        PayLog.log("startPay tn:" + unionPayOrder.getTn());
        UPPayAssistEx.startPay(activity, null, null, unionPayOrder.getTn(), unionPayOrder.getMode());
    }

    /**
     * 取pay_result的值
     * @param data
     * @return
     */
    public static String getAliPayResult(Intent data) {
        if (data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null && bundle.containsKey("pay_result")) {
                return data.getExtras().getString("pay_result");
            }
        }
        return null;
    }

    /**
     * Binding to the main looper makes handleMessage, and so every result callback from an Alipay
     * run, execute on the UI thread whatever thread created the handler. The exception is
     * onCancel, which startAliPay calls directly.
     */
    public static abstract class PayHandler extends Handler {
        public PayHandler() {
            super(Looper.getMainLooper());
        }

        /**
         * Package-private, so only classes in this package can implement it. Both subclasses here
         * make it final and route it to their failure callback.
         */
        abstract void onCancel();
    }

    /**
     * Reports raw outcomes. isInvoke is true whenever a result bundle arrived, whether or not the
     * payment succeeded, and the caller decides from payResultStatus.
     */
    public static abstract class AliPayResultHandler extends PayHandler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        String result = bundle.getString("result", "");
                        String tradeNo = bundle.getString("tradeNo", "");
                        AliPayResult payResult = new AliPayResult();
                        payResult.parse(result);
                        String payResultStatus = payResult.getStatus();
                        String payResultMsg = payResult.getMessage();

                        PayLog.log("payResultMsg>>>" + payResultMsg + "  payResultStatus>>" + payResultStatus);

                        // The order number comes from the parsed Alipay message only when that
                        // message contains both out_trade_no= and sign=, the result is a success
                        // and the parsed order number is non-empty. Every other invoked case falls
                        // back to the tradeNo given to startAliPay. For example, a result whose
                        // message lacks sign= reports the original tradeNo.
                        if (payResultMsg.contains("out_trade_no=") && payResultMsg.contains("sign=")) {
                            AliPayOrder aliPayOrder = AliPayResultParser.parse(payResultMsg);
                            if (aliPayOrder != null && payResult.isSuccess()
                                    && !TextUtils.isEmpty(aliPayOrder.getOrderNo())) {
                                onResult(true, result, payResultStatus, aliPayOrder.getOrderNo());
                            } else {
                                onResult(true, result, TextUtils.isEmpty(payResultStatus) ? "" : payResultStatus, tradeNo);
                            }
                        } else {
                           onResult(true, result,TextUtils.isEmpty(payResultStatus) ? "" : payResultStatus, tradeNo);
                        }
                    } else {
                        // A missing bundle is reported the same way as onCancel: not invoked, with
                        // all strings empty.
                        onResult(false, "", "", "");
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        final void onCancel() {
            onResult(false, "", "", "");
        }

        public abstract void onResult(boolean isInvoke, String result, String payResultStatus, String orderNo);
    }

    /**
     * Splits an Alipay result into four outcome callbacks by its status string. Unlike
     * AliPayResultHandler, it never reads an order number from the result message; it passes back
     * the tradeNo given to startAliPay.
     */
    public static abstract class AliPayStatusHandler extends PayHandler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        String result = bundle.getString("result", "");
                        String tradeNo = bundle.getString("tradeNo", "");
                        AliPayStatusResult payResult = new AliPayStatusResult();
                        payResult.parse(result);
                        String payResultStatus = payResult.getStatus();
                        String payResultMsg = payResult.getMessage();

                        PayLog.log("payResultMsg>>>" + payResultMsg + "  payResultStatus>>" + payResultStatus);

                        // Status "9000" goes to onPaySuccess, "8000" and "6004" go to
                        // onPayPending, and "6001" goes to onUserCancel. Anything else, including
                        // null or empty, goes to onPayError with the status (empty if none) and an
                        // empty extra.
                        if (TextUtils.equals(payResultStatus, "9000")) {

                            onPaySuccess(result, payResultStatus,tradeNo);

                        } else if (TextUtils.equals(payResultStatus, "8000")) {

                            onPayPending(result, payResultStatus,tradeNo);

                        } else if (TextUtils.equals(payResultStatus, "6004")) {

                            onPayPending(result, payResultStatus,tradeNo);

                        } else if (TextUtils.equals(payResultStatus, "6001")) {

                            onUserCancel();

                        } else {

                            onPayError(TextUtils.isEmpty(payResultStatus) ? "" : payResultStatus, "");

                        }
                    } else {

                        // A missing bundle and an empty orderInfo (through onCancel) both give
                        // onPayError with two empty strings, so the two cases can't be told apart.
                        onPayError("", "");

                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        final void onCancel() {
            onPayError("", "");
        }

        public abstract void onPaySuccess(String result, String status,String orderNo);

        public abstract void onUserCancel();

        public abstract void onPayError(String resultStatus, String extra);

        public abstract void onPayPending(String result, String resultStatus,String orderNo);

    }
}
