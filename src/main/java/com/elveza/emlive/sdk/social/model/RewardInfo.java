package com.elveza.emlive.sdk.social.model;

public class RewardInfo {
    private int rewardCnt;

    public int getRewardCnt() {
        return rewardCnt;
    }
}
