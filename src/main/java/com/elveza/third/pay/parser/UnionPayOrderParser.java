/*
 * Builds a UnionPayOrder from a JSON response, decrypting the tn with DesDecryptor and setting the
 * mode to the literal "00". Any JSON or decryption exception returns null.
 */
package com.elveza.third.pay.parser;

import android.text.TextUtils;

import com.elveza.third.pay.bean.UnionPayOrder;
import com.elveza.third.pay.util.DesDecryptor;

import org.json.JSONObject;

/**
 * 银联
 */
public class UnionPayOrderParser {

    public static UnionPayOrder parseUnionPayOrder(String respPackage) {
        UnionPayOrder unionPayOrder = new UnionPayOrder();
        if (TextUtils.isEmpty(respPackage)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(respPackage);
            String tn = json.getString("");
            // callbackname and orderNo are required keys: getString throws when either is missing,
            // and the catch returns null. Unlike callbackname, an empty orderNo is still accepted.
            String callbackname = json.getString("callbackname");
            String orderNo = json.getString("orderNo");
            if (TextUtils.isEmpty(tn) || TextUtils.isEmpty(callbackname) || TextUtils.isEmpty("00")) {
                return null;
            }
            unionPayOrder.setTn(DesDecryptor.decrypt(tn));
            unionPayOrder.setCallbackName(callbackname);
            unionPayOrder.setMode("00");
            unionPayOrder.setOrderNo(orderNo);
        } catch (Exception e) {
            e.printStackTrace();
            unionPayOrder = null;
        }
        return unionPayOrder;
    }

}
