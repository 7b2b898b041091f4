package com.elveza.account;

/**
 * 开户完成后用通行证上下文(txzContext)切换登录: 交给 AccountManager.loginByTxzContext,
 * 结果通过 LogoutCallback 回给开户页
 */
public class AccountLogout {

    public interface LogoutCallback {
        void onResult(boolean isSuccess);
    }

    public static void logout(String txzContext, final LogoutCallback callback) {
        AccountManager.loginByTxzContext(txzContext, new AccountManager.AccountCallback() {
            @Override
            public void onResult(boolean success) {
                if (callback != null) {
                    callback.onResult(success);
                }
            }
        });
    }
}
