package com.elveza.service.trade.bean;

import java.io.Serializable;

/**
 * 交易消息中心各类消息的开关配置：Status 为 0 表示成功。
 */
public class MessageConfigs implements Serializable {
    public int Status;
    public String Message;
    public MessageConfig[] Result;
}
