package com.elveza.emlive.user.presenter.impl;

import android.app.Activity;
import java.math.BigDecimal;

public class WithdrawPresenter {

    public WithdrawPresenter(Activity arg0) {
    }

    public void loadCashInfo() {
    }

    public void destroy() {
    }

    public void withdraw(BigDecimal arg0) {
    }

    public WithdrawPresenter(Activity arg0) {
    }

    public void loadCashHistory(int arg0, int arg1) {
    }

    public WithdrawPresenter(Activity arg0) {
    }

    public void loadPayAccount() {
    }

    public void bindPayAccount(String arg0, String arg1, String arg2, String arg3) {
    }
}
