/*
 * Turns a Retrofit callback for IMApiResponse into outcome hooks. Both onResponse and onFailure
 * first ask isAlive: if it returns false, only onCancel runs and onComplete is skipped. Otherwise
 * exactly one of onSuccess, onBusinessError or onNetworkError runs, and onComplete follows it.
 */
package com.elveza.android.lib.im.protocol.api;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;

public abstract class IMApiCallback<T> implements Callback<IMApiResponse<T>> {

    @Override
    public void onResponse(Call<IMApiResponse<T>> call, Response<IMApiResponse<T>> response) {
        if (!isAlive(call)) {
            onCancel();
            return;
        }
        if (response.isSuccessful()) {
            IMApiResponse<T> body = response.body();
            // An HTTP 2xx response with result 1 still goes to onNetworkError when isValid rejects
            // data. By default that happens when data is null.
            if (body != null && body.isSuccessful()) {
                if (isValid(body.data)) {
                    onSuccess(body);
                } else {
                    onNetworkError(new IOException("数据格式校验失败"));
                }
            } else if (body != null) {
                onBusinessError(body);
            } else {
                onNetworkError(new IOException("接口数据返回空"));
            }
        } else {
            // A non-2xx status such as 500 becomes an IOException that carries the code, and the
            // body is not read.
            onNetworkError(new IOException("接口状态错误: " + response.code()));
        }
        onComplete();
    }

    @Override
    public void onFailure(Call<IMApiResponse<T>> call, Throwable t) {
        if (!isAlive(call)) {
            onCancel();
            return;
        }
        onNetworkError(t);
        onComplete();
    }

    /**
     * Returns true by default. An override that returns false turns every result into onCancel.
     */
    protected boolean isAlive(Call<IMApiResponse<T>> call) {
        return true;
    }

    protected boolean isValid(T body) {
        return body != null;
    }

    protected void onCancel() {
    }

    protected void onComplete() {
    }

    protected abstract void onSuccess(IMApiResponse<T> response);

    protected abstract void onNetworkError(Throwable error);

    protected abstract void onBusinessError(IMApiResponse<T> response);
}
