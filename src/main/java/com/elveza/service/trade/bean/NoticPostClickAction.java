package com.elveza.service.trade.bean;

import java.io.Serializable;

/**
 * 通知点击上报的返回：Status 为 0 表示成功，-1 失败。
 */
public class NoticPostClickAction implements Serializable {
    public int Status;
    public String Message;
}
