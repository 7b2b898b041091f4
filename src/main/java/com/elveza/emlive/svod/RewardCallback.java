package com.elveza.emlive.svod;

import com.elveza.emlive.sdk.social.model.RewardInfo;

public interface RewardCallback {

    void onRewardMoneySucceed(RewardInfo reward);
}
