package com.elveza.third.pay.wechat.util;

import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * 微信支付是否可用: 已安装微信且其版本支持支付接口
 */
public class WxPayUtil {

    /**
     * 支持支付的最低微信 SDK 版本
     */
    public static final int PAY_SUPPORTED_SDK_INT = 0x22000001;

    public static boolean isWxPaySupported(IWXAPI api) {
        return api != null && api.isWXAppInstalled() && api.getWXAppSupportAPI() >= PAY_SUPPORTED_SDK_INT;
    }
}
