package com.elveza.server.kaihu.bean;

/**
 * 开户接口的返回：Status 为 0 表示成功，Result 为数据，OtherInfo 为附加信息。
 */
public class BaseMessage<T> {
    private int Status;
    private String Message;
    private T Result;
    private Object OtherInfo;

    public int getStatus() {
        return Status;
    }

    public String getMessage() {
        return Message;
    }

    public T getResult() {
        return Result;
    }

    public Object getOtherInfo() {
        return OtherInfo;
    }

    @Override
    public String toString() {
        return "BaseMessage{Status=" + Status + ", Message=" + Message + ", Result=" + Result + "}";
    }
}
