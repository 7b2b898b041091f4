/*
 * Wraps Retrofit's Callback so that subclasses see only two outcomes. onResponse sends a
 * successful HTTP response to onSuccess and any other response to onFail, wrapped in an
 * EMHttpResponseFailureException that carries the status code. onFailure forwards transport errors
 * straight to onFail. Both entry points are final and catch any Throwable the subclass handlers
 * throw, logging it instead of letting it escape. getErrorCode lets an onFail handler recover the
 * status code from whatever Throwable it received.
 */
package com.elveza.connect;

import android.util.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * http请求callback的基类,用它的子类代替直接实现Callback 来避免出现直接使用Callback 可能因为exception导致crash
 */
public abstract class EMCallback<T> implements Callback<T> {
    public EMCallback (  ) {}

    public abstract void onSuccess(Call<T> call, Response<T> response);
    public abstract void onFail(Call<T> call, Throwable t);

    @Override
    final public void onResponse(Call<T> call, Response<T> response) {
        try {
            // isSuccessful covers status codes 200 to 299, so a 404, for example, goes to onFail
            // with code 404.
            if (response != null && response.isSuccessful()) {
                onSuccess( call, response );
            } else {
                // A null response is reported with code -1, the same value getErrorCode returns
                // for failures that are not HTTP status errors.
                onFail( call, new EMHttpResponseFailureException( response != null ? response.code() : -1 ) );
            }
        } catch ( Throwable e ) {
            Log.e("EMCallback", "onResponse handler threw", e);
        }
    }

    @Override
    final public void onFailure(Call<T> call, Throwable t) {
        try {
            onFail(call, t);
        } catch ( Throwable e ) {
            Log.e("EMCallback", "onFailure handler threw", e);
        }
    }

    public static class EMHttpResponseFailureException extends Exception {
        private int errorResponseCode; // 错误的返回码

        public EMHttpResponseFailureException ( int errorResponseCode ) {
            this.errorResponseCode = errorResponseCode;
        }

        public int getErrorResponseCode (  ) {
            return errorResponseCode;
        }
        @Override
        public String toString (  ) {
            return new StringBuffer( ).append("[Response.code=")
                    .append(getErrorResponseCode()).append("]")
                    .append(super.toString()).toString();
        }
    }

    /**
     * 获取失败code
     */
    public static int getErrorCode( Throwable t ) {
        // Returns -1 for null, for network or parsing errors, and for any Throwable that
        // onResponse did not create.
        return (t != null && t instanceof EMHttpResponseFailureException) ? ((EMHttpResponseFailureException)t).getErrorResponseCode() : -1;
    }
}
