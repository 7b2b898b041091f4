package com.elveza.emlive.live.presenter;

public class ChargePresenter {

    public void payCharge(String arg0) {
    }
}
