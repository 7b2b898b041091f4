// Stand-in for the Weibo SDK's IWeiboShareAPI (not served by any registry).
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;


import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public interface IWeiboShareAPI {
    boolean registerApp();

    boolean isWeiboAppInstalled();

    boolean sendRequest(Activity activity, BaseRequest request, AuthInfo authInfo, String token, WeiboAuthListener listener);

    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response);
}
