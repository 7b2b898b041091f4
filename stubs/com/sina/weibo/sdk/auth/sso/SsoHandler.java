// Stand-in for the Weibo SDK's SsoHandler (sign-in; not served by any registry): Weibo is not available here, so every sign-in is cancelled.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {
    private final Activity activity;
    private final AuthInfo authInfo;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.activity = activity;
        this.authInfo = authInfo;
    }

    /** Starts a sign-in; with no Weibo client the listener hears at once that it was cancelled. */
    public void authorize(WeiboAuthListener listener) {
        if (listener != null) {
            listener.onCancel();
        }
    }

    /** Hands a sign-in screen's result on; this stand-in starts no Weibo screen, so there is no result to hand on. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
