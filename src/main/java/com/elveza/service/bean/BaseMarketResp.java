package com.elveza.service.bean;

/**
 * 返回数据结构：Status,Message,Data 的公共部分；Status 为 0 表示成功
 */
public class BaseMarketResp {
    /**
     * Starts at -1, so a reply without a Status field never counts as success.
     */
    private int Status = -1;
    private String Message;

    public int getStatus() {
        return Status;
    }

    public String getMessage() {
        return Message;
    }

    public boolean isSuccess() {
        return Status == 0;
    }
}
