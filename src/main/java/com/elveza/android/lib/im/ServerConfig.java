package com.elveza.android.lib.im;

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
}
