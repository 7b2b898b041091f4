package com.elveza.service.trade.bean;

import java.io.Serializable;

/**
 * 交易通知（弹窗）查询的返回：Status 为 0 表示成功，Data 为通知列表。
 */
public class Notic implements Serializable {
    public int Status;
    public String Message;
    public NoticEntity[] Data;
}
