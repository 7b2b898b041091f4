package com.elveza.emlive.live.presenter;

/**
 * Pays the diamonds a charged record costs.
 */
public interface ChargePresenter {

    void payCharge(String recordId);

    void destroy();
}
