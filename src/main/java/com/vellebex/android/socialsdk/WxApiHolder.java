/*
 * Lazily creates and registers one shared WeChat IWXAPI with SocialConfig.wechatAppId on first
 * call; later app id changes do not affect it.
 */
package com.vellebex.android.socialsdk;

import com.elveza.android.util.AppContextHolder;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxApiHolder {

    private static IWXAPI wxApi;

    public static IWXAPI getWxApi() {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(AppContextHolder.getContext(), SocialConfig.wechatAppId, true);
            wxApi.registerApp(SocialConfig.wechatAppId);
        }
        return wxApi;
    }

}
