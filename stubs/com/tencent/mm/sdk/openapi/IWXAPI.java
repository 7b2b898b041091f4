// Stand-in for the WeChat SDK's IWXAPI (not served by any registry): WeChat is not installed here, so nothing is sent.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;


import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    void unregisterApp();

    boolean isWXAppInstalled();

    int getWXAppSupportAPI();

    boolean openWXApp();

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
