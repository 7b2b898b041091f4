/*
 * Callbacks an account screen implements: toggle two button states, refresh, handle account
 * events, validate input, show login errors and report login state.
 */
package com.elveza.android.account.presenter;

import com.elveza.account.result.AccountEvent;

public interface AccountActionView {
    public void setButtonsEnabled(boolean enabled, boolean otherEnabled);

    public void onRefresh();

    public boolean handleResponse(AccountEvent response);

    public boolean checkInput(String value, int validateType);

    boolean showLoginError(String stateCode, String tip, String[] strings);

    boolean isLoggedIn();
}
