package com.elveza.android.module.launcher.internal.ecg.plugin.webserver.connection;

/**
 * <p>描述一个HTTP报文的抽象接口
 * <p>对于一个HTTP消息报文来说，无论是请求还是应答，都有消息头部组成部分</p>
 * <p>HTTP兼容包括请求头部和应答头部，请求头部和应答头部除了起始行不相同，
 * （请求有RequestLine和状态有status，然后都是key-value形式）
 * 所以，这里是具备请求和应答共有特点的抽象接口</p>
 */
public interface HttpMessage {
    /**
     * 设置{@class HttpMessage}的ContentEntity
     *
     * @param entity
     */
    void setEntity(HttpEntity entity);

    /**
     * 在{@class HttpMessage}中设置键值对
     *
     * @param key
     * @param value
     */
    void setHeader(String key, String value);

    /**
     * 在{@class HttpMessage}中是否存在键为{@key}的Header
     *
     * @param name
     * @return
     */
    boolean hasHeader(String name);

    /**
     * 获取当前{@class HttpMessage}的所有Header的键
     *
     * @return
     */
    String[] getHeaderNames();

    /**
     * 获取键为{@key}的值
     *
     * @param name 请求头部的键
     * @return 存在返回对应值，否则返回null,不支持链式结果获取
     */
    String getHeader(String name);

    /**
     * 当前{@class HttpMessage}是否存在实体体
     *
     * @return
     */
    boolean hasEntity();

    /**
     * 返回当前{@class HttpMessage}的实体体，默认为null
     *
     * @return
     */
    HttpEntity getEntity();
}
