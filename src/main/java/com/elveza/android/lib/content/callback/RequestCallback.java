/*
 * Reports one request's outcome: a typed result, or an error code and message.
 */
package com.elveza.android.lib.content.callback;

public interface RequestCallback<B> {

    void onSuccess(B result);

    void onError(int errorCode, String errorMessage);
}
