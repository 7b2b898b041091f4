package com.elveza.android.common.view;

/**
 * The screen a quick login (gesture or fingerprint, no password) reports to.
 */
public interface TradeQuickLoginView {
    void onQuickLoginStart();

    /**
     * @param code the account the login was for
     * @param msg  the server's message
     */
    void onQuickLoginFailed(String code, String msg);

    void onQuickLoginSuccess();

    void onNetworkError();
}
