/*
 * Contract for checking login input and reporting the outcome through ResultCallback.
 */
package com.elveza.android.trade.callback;

import android.app.Activity;

public interface LoginValidator {

    boolean validate(boolean isLogin, String phone, String password, Activity iView, ResultCallback callback);

}
