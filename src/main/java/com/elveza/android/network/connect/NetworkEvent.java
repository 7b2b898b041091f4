package com.elveza.android.network.connect;

/**
 * 请求结果事件 as the list and data models read it: the code, message and extra of the result
 * also stand under errorCode, errorMsg and extra.
 */
public class NetworkEvent extends NetworkResponse {

    public int errorCode;
    public String errorMsg;
    public Object extra;

    @Override
    public NetworkEvent code(int code) {
        super.code(code);
        this.errorCode = code;
        return this;
    }

    @Override
    public NetworkEvent msg(String msg) {
        super.msg(msg);
        this.errorMsg = msg;
        return this;
    }

    @Override
    public NetworkEvent ext(Object ext) {
        super.ext(ext);
        this.extra = ext;
        return this;
    }
}
