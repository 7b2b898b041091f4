/*
 * Declares the payment calls an H5 page can request (Alipay, WeChat and UnionPay), each taking its
 * request as a JSON string.
 */
package com.elveza.android.berlin.h5.model;

import com.elveza.android.lib.h5.JsBridgeMethod;

@JsBridgeMethod
public interface IWebPayH5Methods {
    /**
     * 支付宝支付
     */
    @JsBridgeMethod
    void alipay(String jsonObject);

    /**
     * 微信
     */
    @JsBridgeMethod
    void wechatpay(String jsonObject);

    /**
     * 银联
     */
    @JsBridgeMethod
    void unionpay(String jsonObject);
}
