package com.elveza.android.trade.base;

import java.util.List;

/**
 * 描述: 请求包体，持有回调、超时与子请求
 * <br/>
 */
public interface Packet2 {

    void setCallback(HttpCallback callback);

    String getName();

    HttpCallback getCallback();

    void setTimeout(long timeout);

    long getTimeout();

    void setLastTime(long lastTime);

    byte[] getBody();

    String getUrl();

    /**
     * 子请求，没有时为null
     */
    List<? extends Packet2> getChildren();

    Packet2 self();
}
