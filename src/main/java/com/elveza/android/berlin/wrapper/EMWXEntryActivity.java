package com.elveza.android.berlin.wrapper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.vellebex.android.socialsdk.WxApiHolder;
import com.vellebex.android.socialsdk.share.wechat.WeChatShare;
import com.vellebex.android.socialsdk.sso.wechat.WeChatAuthHelper;

/**
 * 微信回调: WeChat starts this screen with its reply; a sign-in reply goes to WeChatAuthHelper, a
 * share reply to WeChatShare, and the screen closes.
 */
public class EMWXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (!WxApiHolder.getWxApi().handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            WeChatAuthHelper.handleAuthResponse((SendAuth.Resp) resp);
        } else if (resp instanceof SendMessageToWX.Resp) {
            WeChatShare.handleResponse((SendMessageToWX.Resp) resp);
        }
        finish();
    }
}
