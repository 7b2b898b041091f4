/*
 * LoginView plus a success case that still needs phone authentication for the account.
 */
package com.elveza.android.common.view;

public interface PhoneAuthLoginView extends LoginView {
    void loginSuccessAndNeedPhoneAuth(String account);
}
