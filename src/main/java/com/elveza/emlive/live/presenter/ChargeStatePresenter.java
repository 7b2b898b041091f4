package com.elveza.emlive.live.presenter;

/**
 * Asks whether the user has paid for a charged live or record.
 */
public interface ChargeStatePresenter {

    void loadChargeState(int id);

    void destroy();
}
