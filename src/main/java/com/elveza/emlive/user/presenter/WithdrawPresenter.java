package com.elveza.emlive.user.presenter;

public class WithdrawPresenter {

    public void loadCashInfo() {
    }

    public void destroy() {
    }
}
