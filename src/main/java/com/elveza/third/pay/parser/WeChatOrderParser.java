/*
 * Converts a JSON response into a WeChatPay request bean. The partner id and app id are decrypted
 * with DesDecryptor, and the other signing fields are copied unchanged. It returns null for empty
 * input, a missing or empty required field, or any exception.
 */
package com.elveza.third.pay.parser;

import android.text.TextUtils;

import com.elveza.third.pay.bean.WeChatPay;
import com.elveza.third.pay.util.DesDecryptor;

import org.json.JSONObject;

public class WeChatOrderParser {

    public static WeChatPay parseWeChatOrder(String respPackage) {
        WeChatPay weChatPay = new WeChatPay();
        if (TextUtils.isEmpty(respPackage)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(respPackage);
            String sign = json.getString("sign");
            String partneriddes = json.getString("partneriddes");
            String packagestr = json.getString("package");
            String noncestr = json.getString("noncestr");
            String appiddes = json.getString("appiddes");
            String prepayid = json.getString("prepayid");
            String timestamp = json.getString("timestamp");
            // callbackname falls back to defaultWeChatCallBack when absent. Every other key uses
            // getString, so a missing one throws and the catch returns null.
            String callbackname = json.optString("callbackname", "defaultWeChatCallBack");
            String orderNo = json.getString("orderNo");

            // orderNo is not part of this emptiness check, so an empty order number still yields a
            // bean; the eight other values must all be non-empty.
            if (TextUtils.isEmpty(sign) || TextUtils.isEmpty(partneriddes) || TextUtils.isEmpty(packagestr) || TextUtils.isEmpty(noncestr)
                    || TextUtils.isEmpty(appiddes) || TextUtils.isEmpty(prepayid) || TextUtils.isEmpty(timestamp)
                    || TextUtils.isEmpty(callbackname)) {
                return null;
            }

            weChatPay.setSign(sign);
            weChatPay.setPartnerid(DesDecryptor.decrypt(partneriddes));
            weChatPay.setPackagestr(packagestr);
            weChatPay.setNoncestr(noncestr);
            // PayManager.launchWeChatPay writes this decrypted app id into WXPayEntryActivity and
            // registers it with the WeChat API.
            weChatPay.setAppid(DesDecryptor.decrypt(appiddes));
            weChatPay.setPrepayid(prepayid);
            weChatPay.setTimestamp(timestamp);
            weChatPay.setCallbackname(callbackname);
            weChatPay.setOrderNo(orderNo);
        } catch (Exception e) {
            e.printStackTrace();
            weChatPay = null;
        }
        return weChatPay;
    }
}
