/*
 * Holds the app keys and options for WeChat, QQ and Weibo in static fields that the rest of the
 * SDK reads directly, for example SocialSdk.configure and the share calls. Each setter returns
 * without changing anything when a required argument is empty, so an earlier value, or the initial
 * default, stays in place. Values must be set before the code that reads them runs, since readers
 * copy or use them at call time.
 */
package com.vellebex.android.socialsdk;

import com.vellebex.android.socialsdk.utils.StringUtils;

/**
 * 第三方平台的应用配置
 */
public class SocialConfig {

    public static String wechatAppId = "";
    public static String wechatAppSecret = "";
    public static String wechatExtra = "";
    public static int loginType = 0;

    public static String qqAppId = "";
    public static String weiboAppKey =  "";
    public static String weiboRedirectUrl = "http://www.social-redirect.example";

    public static String appIdRaw = "";
    public static String extraKeyOne = "";
    public static String extraValueOne = "";
    public static String extraKeyTwo = "";
    public static String extraValueTwo = "";
    public static String extraKeyThree = "";
    public static String extraValueThree = "";

    /**
     * Both the id and the secret must be non-empty; if either is empty neither field changes, so
     * the pair is never left half updated.
     */
    public static void setWechatCredentials(String appId, String secret) {
        if (StringUtils.isEmpty(appId) || StringUtils.isEmpty(secret)) {
            return;
        }
        SocialConfig.wechatAppId = appId;
        SocialConfig.wechatAppSecret = secret;
    }

    public static void setWechatExtra(String extra) {
        if (StringUtils.isEmpty(extra)) {
            return;
        }
        SocialConfig.wechatExtra = extra;
    }

    public static void setQqAppId(String appId) {
        if (StringUtils.isEmpty(appId)) {
            return;
        }
        SocialConfig.qqAppId = appId;
    }

    public static void setWeiboCredentials(String key, String url) {
        if (StringUtils.isEmpty(key) || StringUtils.isEmpty(url)) {
            return;
        }
        SocialConfig.weiboAppKey = key;
        SocialConfig.weiboRedirectUrl = url;
    }

    /**
     * Drops the first six characters whenever the text contains appid= anywhere, so "appid=abc"
     * becomes "abc"; text without it is stored unchanged.
     */
    public static void setWechatAppIdParam(String raw) {
        if (StringUtils.isEmpty(raw)) {
            return;
        }
        if (raw.contains("appid=")) {
            appIdRaw = raw.substring("appid=".length());
        } else {
            appIdRaw = raw;
        }
    }

    public static void setLoginType(int type) {
        // 只接受 0 到 2 之间的登录类型
        if (type > 2
                || type < 0) {
            return;
        }
        loginType = type;
    }

    /**
     * Same all-or-nothing rule as the credential setters: an empty key or value leaves the
     * previous pair untouched.
     */
    public static void setExtraPairOne(String key, String value) {
        if (StringUtils.isEmpty(key) || StringUtils.isEmpty(value)) {
            return;
        }
        SocialConfig.extraKeyOne = key;
        SocialConfig.extraValueOne = value;
    }

    public static void setExtraPairTwo(String key, String value) {
        if (StringUtils.isEmpty(key) || StringUtils.isEmpty(value)) {
            return;
        }
        SocialConfig.extraKeyTwo = key;
        SocialConfig.extraValueTwo = value;
    }

    public static void setExtraPairThree(String key, String value) {
        if (StringUtils.isEmpty(key) || StringUtils.isEmpty(value)) {
            return;
        }
        SocialConfig.extraKeyThree = key;
        SocialConfig.extraValueThree = value;
    }

}
