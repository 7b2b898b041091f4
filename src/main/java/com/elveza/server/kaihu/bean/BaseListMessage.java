package com.elveza.server.kaihu.bean;

import java.util.List;

/**
 * 开户接口的列表返回：Status 为 0 表示成功，Result 为数据列表。
 */
public class BaseListMessage<T> {
    private int Status;
    private String Message;
    private List<T> Result;
    private Object OtherInfo;

    public int getStatus() {
        return Status;
    }

    public String getMessage() {
        return Message;
    }

    public List<T> getResult() {
        return Result;
    }

    public Object getOtherInfo() {
        return OtherInfo;
    }

    @Override
    public String toString() {
        return "BaseListMessage{Status=" + Status + ", Message=" + Message + ", Result=" + Result + "}";
    }
}
