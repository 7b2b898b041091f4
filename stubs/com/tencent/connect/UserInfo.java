// Stand-in for the QQ SDK's UserInfo (not served by any registry): no profile can be fetched without QQ sign-in.
package com.tencent.connect;

import android.content.Context;


import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {
    public UserInfo(Context context, QQToken token) {
    }

    public void getUserInfo(IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(-1, "QQ is not available", null));
        }
    }
}
