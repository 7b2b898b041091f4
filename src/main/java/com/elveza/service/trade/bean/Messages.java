package com.elveza.service.trade.bean;

import java.io.Serializable;

/**
 * 交易消息中心的消息列表：Status 为 0 表示成功。
 */
public class Messages implements Serializable {
    public int Status;
    public String Message;
    public Message[] Result;
}
