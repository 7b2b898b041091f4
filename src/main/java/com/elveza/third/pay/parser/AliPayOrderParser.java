/*
 * Turns a JSON response into an AliPayOrder whose order info is decrypted with DesDecryptor. It
 * returns null for empty input, a missing or empty required field, or any parsing or decryption
 * error.
 */
package com.elveza.third.pay.parser;

import android.text.TextUtils;

import com.elveza.third.pay.bean.AliPayOrder;
import com.elveza.third.pay.util.DesDecryptor;
import com.elveza.third.pay.util.PayLog;

import org.json.JSONObject;

public class AliPayOrderParser {

    public static AliPayOrder parseAliPayOrder(String respPackage) {
        if (TextUtils.isEmpty(respPackage)) {
            return null;
        }
        AliPayOrder aliPayOrder = new AliPayOrder();
        try {
            JSONObject json = new JSONObject(respPackage);

            // getString throws when orderinfodes or orderNo is absent, and the catch turns that
            // into null. Only callbackname is optional: it defaults to defaultAliPayCallBack, so
            // only an explicitly empty value fails the check below.
            String orderInfoDes = json.getString("orderinfodes");
            String respackageOrderNo = json.getString("orderNo");
            String callbackName = json.optString("callbackname", "defaultAliPayCallBack");
            if (TextUtils.isEmpty(orderInfoDes) || TextUtils.isEmpty(callbackName)
                    || TextUtils.isEmpty(respackageOrderNo)) {
                return null;
            }

            aliPayOrder.setOrderNo(respackageOrderNo);
            aliPayOrder.setCallbackName(callbackName);
            // Backslashes are stripped from the decrypted text. If decrypt returns null, replace
            // throws and the catch yields null.
            aliPayOrder.setOrderInfo(DesDecryptor.decrypt(orderInfoDes).replace("\\", ""));

            PayLog.log("AliGoPay  orderinfodes " + " orderinfodes:" + DesDecryptor.decrypt(orderInfoDes));
        } catch (Exception e) {
            PayLog.log("AliGoPay " + " getRespPackage " + " e:" + e.toString());
            e.printStackTrace();

            aliPayOrder = null;
        }
        return aliPayOrder;
    }
}
