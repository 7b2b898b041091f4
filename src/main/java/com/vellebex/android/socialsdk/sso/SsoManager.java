package com.vellebex.android.socialsdk.sso;

import android.content.Context;
import android.content.SharedPreferences;

import com.vellebex.android.socialsdk.model.SocialInfo;

/**
 * Keeps the platform keys (SocialInfo) across starts.
 */
public class SsoManager {

    private static final String PREFS = "social_sdk_info";

    public static void saveSocialInfo(Context context, SocialInfo info) {
        prefs(context).edit()
                .putString("wechatAppId", info.getWechatAppId())
                .putString("weChatAppSecret", info.getWeChatAppSecret())
                .putString("weiboAppKey", info.getWeiboAppKey())
                .putString("weiboRedirectUrl", info.getWeiboRedirectrUrl())
                .putString("qqAppId", info.getQqAppId())
                .apply();
    }

    /**
     * The saved keys; null when none were ever saved.
     */
    public static SocialInfo loadSocialInfo(Context context) {
        SharedPreferences prefs = prefs(context);
        if (!prefs.contains("wechatAppId")) {
            return null;
        }
        SocialInfo info = new SocialInfo();
        info.setWechatAppId(prefs.getString("wechatAppId", ""));
        info.setWeChatAppSecret(prefs.getString("weChatAppSecret", ""));
        info.setWeiboAppKey(prefs.getString("weiboAppKey", ""));
        info.setWeiboRedirectrUrl(prefs.getString("weiboRedirectUrl", ""));
        info.setQqAppId(prefs.getString("qqAppId", ""));
        return info;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
