package com.elveza.android.lib.im;

import android.text.TextUtils;

import com.elveza.android.lib.im.util.Md5Util;

/**
 * IM服务的连接配置: 服务地址和认证参数
 */
public class ServerConfig {

    /**
     * 认证服务地址
     */
    public String serverUrl;

    /**
     * 消息通道(socket)的主机和端口
     */
    public String serverHost;

    public int serverPort;

    /**
     * 认证方式: 1 设备认证(appKey/appSecret), 2 账户认证(extraKey/extraSecret为cToken/uToken)
     */
    public int authType;

    /**
     * 客户端设备标识
     */
    public String authKey;

    /**
     * 设备认证的身份和说明(匿名用户)
     */
    public String authToken;

    public String authSecret;

    /**
     * 账户认证的用户标识
     */
    public String sessionKey;

    public String appKey;

    public String appSecret;

    public String extraKey;

    public String extraSecret;

    /**
     * 复制另一份配置的全部字段; 返回是否有字段发生变化
     */
    public synchronized boolean compareAndCopy(ServerConfig other) {
        if (other == null) {
            return false;
        }
        boolean changed = !TextUtils.equals(serverUrl, other.serverUrl)
                || !TextUtils.equals(serverHost, other.serverHost)
                || serverPort != other.serverPort
                || authType != other.authType
                || !TextUtils.equals(authKey, other.authKey)
                || !TextUtils.equals(authToken, other.authToken)
                || !TextUtils.equals(authSecret, other.authSecret)
                || !TextUtils.equals(sessionKey, other.sessionKey)
                || !TextUtils.equals(appKey, other.appKey)
                || !TextUtils.equals(appSecret, other.appSecret)
                || !TextUtils.equals(extraKey, other.extraKey)
                || !TextUtils.equals(extraSecret, other.extraSecret);
        serverUrl = other.serverUrl;
        serverHost = other.serverHost;
        serverPort = other.serverPort;
        authType = other.authType;
        authKey = other.authKey;
        authToken = other.authToken;
        authSecret = other.authSecret;
        sessionKey = other.sessionKey;
        appKey = other.appKey;
        appSecret = other.appSecret;
        extraKey = other.extraKey;
        extraSecret = other.extraSecret;
        return changed;
    }

    /**
     * 账户签名: 服务地址、应用和登录身份相同时相同, 用于区分不同账户的认证缓存和频道
     */
    public synchronized String computeSignature() {
        String identity = authType == 2 ? sessionKey : authToken;
        return Md5Util.md5Hex(serverUrl + "|" + appKey + "|" + authType + "|" + authKey + "|" + identity);
    }
}
