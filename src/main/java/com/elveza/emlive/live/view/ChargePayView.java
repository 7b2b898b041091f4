package com.elveza.emlive.live.view;

import com.elveza.emlive.sdk.channel.model.RecordEntity;

/**
 * Hears the answer of paying for a charged record.
 */
public interface ChargePayView {

    void onPaySucceed(RecordEntity record, String message);

    void onPayFailed(String errorMessage);

    void onPayNetworkError();
}
