// Stand-in for the China Unicom sign-in SDK's UiOauthListener (not served by any registry).
package com.sdk.base.api;

import com.sdk.base.framework.bean.OauthResultMode;
import com.sdk.mobile.handler.UiHandler;


public interface UiOauthListener {
    void onSuccess(OauthResultMode result, UiHandler uiHandler);

    void onFailed(OauthResultMode result, UiHandler uiHandler);
}
