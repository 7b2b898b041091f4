package com.elveza.third.pay.util.wechat;

import com.elveza.third.pay.bean.WeChatPay;
import com.tencent.mm.opensdk.modelpay.PayReq;

/**
 * 由预支付订单组成微信支付请求
 */
public class WeChatPayHelper {

    public static PayReq buildPayReq(WeChatPay pay) {
        if (pay == null) {
            return null;
        }
        PayReq req = new PayReq();
        req.appId = pay.getAppid();
        req.partnerId = pay.getPartnerid();
        req.prepayId = pay.getPrepayid();
        req.packageValue = pay.getPackagestr();
        req.nonceStr = pay.getNoncestr();
        req.timeStamp = pay.getTimestamp();
        req.sign = pay.getSign();
        req.extData = pay.getCallbackname();
        return req;
    }
}
