package com.elveza.emlive.svod;

import com.elveza.emlive.sdk.channel.model.RecordEntity;

/**
 * Told by the pay dialog once a charged record has been paid for.
 */
public interface ChargeCallback {

    void onCharged(RecordEntity entity);
}
