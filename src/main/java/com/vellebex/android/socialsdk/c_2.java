package com.vellebex.android.socialsdk;

/**
 * The short (renamed) name the callers use for {@link SocialConfig}: each setter hands on to the
 * SocialConfig setter for that platform, and the fields keep a copy of the values that SocialConfig
 * then holds, for the callers that read them by these names.
 */
public class c_2 {

    /** 微信 appId / appSecret / 小程序 id */
    public static String a = "";
    public static String b = "";
    public static String c = "";
    /** 小程序版本 (0 正式, 1 开发, 2 体验) */
    public static int d = 0;
    /** QQ appId */
    public static String e = "";
    /** 微博 appKey / 回调地址 */
    public static String f = "";
    public static String g = SocialConfig.weiboRedirectUrl;
    /** 华为 appId */
    public static String h = "";
    /** 电信 appId / appSecret */
    public static String i = "";
    public static String j = "";
    /** 移动 appId / appKey */
    public static String k = "";
    public static String l = "";
    /** 联通 apiKey / publicKey */
    public static String m = "";
    public static String n = "";

    /** 微信 */
    public static void a(String appId, String secret) {
        SocialConfig.setWechatCredentials(appId, secret);
        a = SocialConfig.wechatAppId;
        b = SocialConfig.wechatAppSecret;
    }

    /** 微信小程序 */
    public static void a(String extra) {
        SocialConfig.setWechatExtra(extra);
        c = SocialConfig.wechatExtra;
    }

    public static void a(int type) {
        SocialConfig.setLoginType(type);
        d = SocialConfig.loginType;
    }

    /** QQ */
    public static void b(String appId) {
        SocialConfig.setQqAppId(appId);
        e = SocialConfig.qqAppId;
    }

    /** 微博 */
    public static void b(String key, String url) {
        SocialConfig.setWeiboCredentials(key, url);
        f = SocialConfig.weiboAppKey;
        g = SocialConfig.weiboRedirectUrl;
    }

    /** 华为 */
    public static void c(String appId) {
        SocialConfig.setWechatAppIdParam(appId);
        h = SocialConfig.appIdRaw;
    }

    /** 电信 */
    public static void c(String appId, String secret) {
        SocialConfig.setExtraPairOne(appId, secret);
        i = SocialConfig.extraKeyOne;
        j = SocialConfig.extraValueOne;
    }

    /** 移动 */
    public static void d(String appId, String key) {
        SocialConfig.setExtraPairTwo(appId, key);
        k = SocialConfig.extraKeyTwo;
        l = SocialConfig.extraValueTwo;
    }

    /** 联通 */
    public static void e(String apiKey, String publicKey) {
        SocialConfig.setExtraPairThree(apiKey, publicKey);
        m = SocialConfig.extraKeyThree;
        n = SocialConfig.extraValueThree;
    }
}
