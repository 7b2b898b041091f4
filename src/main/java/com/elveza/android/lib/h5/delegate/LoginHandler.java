package com.elveza.android.lib.h5.delegate;

import com.elveza.android.lib.h5.model.AccountInfo;

import org.json.JSONObject;

/**
 * H5的登录和账户信息
 */
public interface LoginHandler {

    interface LoginCallback {
        void onResult(boolean result);
    }

    /**
     * 原生登录, 结果交给callback
     */
    void login(JSONObject params, LoginCallback callback);

    AccountInfo getAccountInfo();
}
