// Stand-in for the China Unicom sign-in SDK's CallBack (not served by any registry).
package com.sdk.base.api;

public interface CallBack<T> {
    void onSuccess(int code, String message, int status, T response, String seq);

    void onFailed(int code, int status, String message);
}
