package com.elveza.android.lib.tracking.core.data;

import java.util.HashMap;

/**
 * 每个埋点事件带上的公共信息: 由EventTransformer填写(用户, 交易, 设备), 上报时随事件发送
 */
public class TrackEvent {

    /**
     * 交易标识
     */
    private String tradeTag;

    /**
     * 交易类型
     */
    private String tradeType;

    /**
     * 登录方式
     */
    private String loginType;

    /**
     * 用户id
     */
    private String uid;

    /**
     * 安全环境值
     */
    private String keyValue;

    private String safeInstanceId;

    /**
     * 设备id
     */
    private String deviceId;

    private String gToken;

    private String keyChainId;

    /**
     * 渠道
     */
    private String channel;

    private String appVersion;

    private String appKey;

    private String productId;

    /**
     * 打开位置
     */
    private String openLocation;

    private String sessionId;

    /**
     * 附加参数
     */
    private HashMap<String, Object> params;

    public String getTradeTag() {
        return tradeTag;
    }

    public void setTradeTag(String tradeTag) {
        this.tradeTag = tradeTag;
    }

    public String getTradeType() {
        return tradeType;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getKeyValue() {
        return keyValue;
    }

    public void setKeyValue(String keyValue) {
        this.keyValue = keyValue;
    }

    public String getSafeInstanceId() {
        return safeInstanceId;
    }

    public void setSafeInstanceId(String safeInstanceId) {
        this.safeInstanceId = safeInstanceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getGToken() {
        return gToken;
    }

    public void setGToken(String gToken) {
        this.gToken = gToken;
    }

    public String getKeyChainId() {
        return keyChainId;
    }

    public void setKeyChainId(String keyChainId) {
        this.keyChainId = keyChainId;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getOpenLocation() {
        return openLocation;
    }

    public void setOpenLocation(String openLocation) {
        this.openLocation = openLocation;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public HashMap<String, Object> getParams() {
        return params;
    }

    public void setParams(HashMap<String, Object> params) {
        this.params = params;
    }
}
