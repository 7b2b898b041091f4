package com.elveza.emlive.sdk.social;

public class RewardCountInfo {
    private String socialId;

    private int rewardCount;

    public void setRewardCount(int rewardCount) {
        this.rewardCount = rewardCount;
    }

    public void setSocialId(String socialId) {
        this.socialId = socialId;
    }
}
