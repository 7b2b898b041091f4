package com.vellebex.android.socialsdk;

import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * The short (renamed) name the live sign-in screen uses for {@link WxApiHolder}.
 */
public class d {

    /** The app's WeChat API (created once by WxApiHolder) */
    public static IWXAPI a() {
        return WxApiHolder.getWxApi();
    }
}
