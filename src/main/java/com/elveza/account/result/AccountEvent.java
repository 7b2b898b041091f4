package com.elveza.account.result;

/**
 * 帐号请求的结果事件，由 AccountLoginApi 发到默认 EventBus；字段与方法见 event.AccountEvent。
 */
public class AccountEvent extends com.elveza.account.event.AccountEvent {

    /**
     * 请求成功返回
     *
     * @param requestId 请求id
     * @param code      请求码
     * @param extra     请求时附带的参数
     * @param data      服务器返回的内容
     */
    public AccountEvent(int requestId, int code, Object extra, Object data) {
        super(requestId, code, extra, data);
    }

    /**
     * 网络错误
     *
     * @param requestId 请求id
     * @param error     错误标记，-1
     * @param code      请求码
     */
    public AccountEvent(int requestId, int error, int code) {
        super(requestId, error, code);
    }
}
