/*
 * Retrofit callback that splits outcomes into onSuccess for successful responses and onFail for
 * everything else. A null or unsuccessful response becomes an EMHttpResponseFailureException
 * carrying the HTTP code, network failures pass their own throwable, and getErrorCode turns either
 * back into a code. Both entry points are final and log, rather than pass on, whatever the
 * subclass handlers throw.
 */
package com.elveza.android.network.connect;

import android.util.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class EMCallback<T> implements Callback<T> {

    @Override
    public final void onResponse(Call<T> call, Response<T> response) {
        // Anything thrown by onSuccess or onFail is caught and logged, so it never leaves
        // onResponse.
        try {
            if (response != null && response.isSuccessful()) {
                onSuccess(call, response);
            } else {
                // A 404 reply gives code 404; a null response, which cannot be asked for its code,
                // gives -1.
                int code = response != null ? response.code() : -1;
                onFail(call, new EMHttpResponseFailureException(code));
            }
        } catch (Throwable t) {
            Log.e("EMCallback", "onResponse handler threw", t);
        }
    }

    @Override
    public final void onFailure(Call<T> call, Throwable t) {
        try {
            onFail(call, t);
        } catch (Throwable e) {
            Log.e("EMCallback", "onFailure handler threw", e);
        }
    }

    public abstract void onSuccess(Call<T> call, Response<T> response);

    public abstract void onFail(Call<T> call, Throwable t);


    /**
     * Returns the response code carried by an EMHttpResponseFailureException,
     * or -1 for any other throwable.
     *
     * @param t throwable
     * @return  response code
     */
    public static int getErrorCode(Throwable t) {
        // Null also yields -1, since instanceof already fails for it.
        return t != null && t instanceof EMHttpResponseFailureException ? ((EMHttpResponseFailureException)t).getErrorResponseCode() : -1;
    }


    /**
     * customize Exception for Response.isSuccessful() is false.
     */
    public static class EMHttpResponseFailureException extends Exception {

        private int errorResponseCode;

        public EMHttpResponseFailureException(int responseCode) {
            super();
            this.errorResponseCode = responseCode;
        }

        public int getErrorResponseCode() {
            return this.errorResponseCode;
        }


        @Override
        public String toString() {
            // For code 500 this gives [Response.code=500] followed by Exception.toString(), which
            // is just the class name because no message is set.
            StringBuffer errorInfo = new StringBuffer();
            errorInfo.append("[");
            errorInfo.append("Response.code=").append(getErrorResponseCode()).append("]");
            errorInfo.append(super.toString());
            return errorInfo.toString();
        }
    }


}
