/*
 * Callback contract: a boolean check on a raw Retrofit Response, plus success-text and Throwable
 * outcomes.
 */
package com.elveza.account.callback;

import retrofit2.Response;

/**
 * 网络返回结果回调
 */
public interface ResultCallback<T> {

    /**
     * 处理返回信息
     */
    boolean handleResponse(Response<T> response);

    void onSuccess(String ret);

    void onFailure(Throwable err);
}
