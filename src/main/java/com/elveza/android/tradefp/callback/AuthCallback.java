package com.elveza.android.tradefp.callback;

/**
 * 手势或指纹认证回调接口
 */

public interface AuthCallback {
    /**
     * 认证成功后回调该方法
     */
    void onAuthSucceeded();

    /**
     * 认证失败后回调该方法
     *
     * @param code 错误码
     */
    void onAuthFailed(int code);
}
