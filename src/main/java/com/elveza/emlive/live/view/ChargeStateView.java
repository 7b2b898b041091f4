package com.elveza.emlive.live.view;

import com.elveza.emlive.sdk.channel.model.RecordEntity;

/**
 * Hears whether the user has paid for a charged record.
 */
public interface ChargeStateView {

    void onChargeStateLoaded(RecordEntity record);

    void onChargeStateFailed(String message);

    void onChargeStateNetworkError();
}
