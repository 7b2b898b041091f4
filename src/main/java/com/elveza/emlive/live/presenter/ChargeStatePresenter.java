package com.elveza.emlive.live.presenter;

public class ChargeStatePresenter {

    public void loadChargeState(int arg0) {
    }

    public void loadChargeState(String arg0) {
    }
}
