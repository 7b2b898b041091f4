package com.elveza.android.berlin.h5.handler;

import android.text.TextUtils;

import com.elveza.android.berlin.h5.model.IWebPayH5Methods;
import com.elveza.android.lib.h5.jsbridge.BaseJsBridge;
import com.elveza.android.lib.h5.view.H5ViewActions;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the pages' payment bridge: the payment SDKs (Alipay, WeChat Pay, UnionPay) are not
 * part of this build, so every payment answers the page's callback as not paid.
 */
public class H5PayHandler extends BaseJsBridge implements IWebPayH5Methods {

    public H5PayHandler(H5ViewActions view) {
        super(view, IWebPayH5Methods.class);
    }

    @Override
    public void alipay(String jsonObject) {
        answerUnpaid(jsonObject);
    }

    @Override
    public void wechatpay(String jsonObject) {
        answerUnpaid(jsonObject);
    }

    @Override
    public void unionpay(String jsonObject) {
        answerUnpaid(jsonObject);
    }

    private void answerUnpaid(String jsonObject) {
        try {
            String callbackName = new JSONObject(jsonObject).optString("callbackname");
            if (!TextUtils.isEmpty(callbackName)) {
                JSONObject result = new JSONObject();
                result.put("result", -1);
                result.put("message", "payment is not available");
                callJsMethod(callbackName, result.toString());
            }
        } catch (JSONException e) {
            // A page that sends no JSON gets no answer.
        }
    }
}
