package com.elveza.android.trade.base;

import java.util.List;

/**
 * 描述: 经交易socket发送的包体：写出的字节、发送时间与父请求
 * <br/>
 */
public interface Packet extends Packet2 {

    /**
     * 写到socket的完整字节
     */
    byte[] getBytes();

    long getSendTime();

    void setSendTime(long sendTime);

    Packet getParent();

    @Override
    List<Packet> getChildren();

    /**
     * 报文类型列表, 形如 "98,"
     */
    String getRequestType();

    /**
     * 请求的描述, 出错时交给HttpHandler
     */
    String getRequestData();
}
