package com.elveza.emlive.svod;

import com.elveza.emlive.sdk.channel.model.RecordEntity;

public class ChargeCallback {

    public void onCharged(RecordEntity arg0) {
    }

    public void onChargeSucceed(RecordEntity entity) {
    }

    public void onChargeSuccess(RecordEntity recordEntity) {
    }
}
