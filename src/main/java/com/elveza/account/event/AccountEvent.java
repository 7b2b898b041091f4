package com.elveza.account.event;

/**
 * 帐号请求的结果事件，由 AccountLoginApi 发到默认 EventBus（发出的是子类 result.AccountEvent，
 * 订阅这个类的页面同样收到）。code 为请求码（1000~1044），网络错误时 error 为 -1。
 */
public class AccountEvent {
    public int requestId;
    public int type;
    public boolean success;
    public Object extra;
    public Object data;
    private int error;

    /**
     * 请求成功返回
     *
     * @param requestId 请求id
     * @param code      请求码
     * @param extra     请求时附带的参数
     * @param data      服务器返回的内容
     */
    public AccountEvent(int requestId, int code, Object extra, Object data) {
        this.requestId = requestId;
        this.type = code;
        this.extra = extra;
        this.data = data;
        this.success = true;
    }

    /**
     * 网络错误
     *
     * @param requestId 请求id
     * @param error     错误标记，-1
     * @param code      请求码
     */
    public AccountEvent(int requestId, int error, int code) {
        this.requestId = requestId;
        this.error = error;
        this.type = code;
        this.success = false;
    }

    public int getRequestId() {
        return requestId;
    }

    public int getCode() {
        return type;
    }

    public int getType() {
        return type;
    }

    public Object getData() {
        return data;
    }

    public Object getExtra() {
        return extra;
    }

    /**
     * 请求码 (the login pages read it under these two names)
     */
    public int getErrorCode() {
        return type;
    }

    public int getResultCode() {
        return type;
    }

    public int getRequestType() {
        return type;
    }

    /**
     * 请求时附带的参数
     */
    public Object getParams() {
        return extra;
    }

    public boolean isNetworkError() {
        return !success || error == -1;
    }

    public boolean isError() {
        return isNetworkError();
    }

    public boolean isFailed() {
        return isNetworkError();
    }

    public boolean hasError() {
        return isNetworkError();
    }
}
