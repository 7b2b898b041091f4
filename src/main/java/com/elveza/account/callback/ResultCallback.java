package com.elveza.account.callback;

import c.l;

/**
 * 网络返回结果回调
 */
public interface ResultCallback<T> {

    /**
     * 处理返回信息
     */
    boolean handleResponse(l<T> response);

    void onSuccess(String ret);

    void onFailure(Throwable err);
}
