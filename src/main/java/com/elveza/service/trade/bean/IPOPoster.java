package com.elveza.service.trade.bean;

import java.io.Serializable;

/**
 * 新股海报查询的返回（本身作为事件发出）：Status 为 1 表示有海报，-1 为网络错误。
 */
public class IPOPoster implements Serializable {
    public int Status;
    public String Message;
    public IPOPosterBean[] Data;
}
