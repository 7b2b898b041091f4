package com.vellebex.android.socialsdk.model;

/**
 * The app's keys on the social platforms (WeChat, Weibo, QQ), as SocialSdk configures and keeps
 * them.
 */
public class SocialInfo {

    private boolean debugMode;
    private String wechatAppId = "";
    private String weChatAppSecret = "";
    private String weChatScope = "snsapi_userinfo";
    private String weiboAppKey = "";
    private String weiboRedirectrUrl = "";
    private String qqAppId = "";

    public boolean isDebugMode() {
        return debugMode;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public String getWechatAppId() {
        return wechatAppId;
    }

    public void setWechatAppId(String wechatAppId) {
        this.wechatAppId = wechatAppId;
    }

    public String getWeChatAppSecret() {
        return weChatAppSecret;
    }

    public void setWeChatAppSecret(String weChatAppSecret) {
        this.weChatAppSecret = weChatAppSecret;
    }

    public String getWeChatScope() {
        return weChatScope;
    }

    public String getWeiboAppKey() {
        return weiboAppKey;
    }

    public void setWeiboAppKey(String weiboAppKey) {
        this.weiboAppKey = weiboAppKey;
    }

    public String getWeiboRedirectrUrl() {
        return weiboRedirectrUrl;
    }

    public void setWeiboRedirectrUrl(String weiboRedirectrUrl) {
        this.weiboRedirectrUrl = weiboRedirectrUrl;
    }

    public String getQqAppId() {
        return qqAppId;
    }

    public void setQqAppId(String qqAppId) {
        this.qqAppId = qqAppId;
    }
}
