package com.elveza.emlive.svod;

import android.support.v4.app.FragmentManager;
import com.elveza.emlive.live.widget.SocialDetailBottomActionView;

public class RewardSocialDialogFragment {
    private String channelId;

    private BaseSocialFragment rewardCallback;
    private String recordId;
    private String ownerId;
    private String socialId;
    private String anchorId;
    private SocialDetailBottomActionView rewardView;

    public void setRewardCallback(BaseSocialFragment rewardCallback) {
        this.rewardCallback = rewardCallback;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public void setRewardCallback(SmallVideoPlayFragment rewardCallback) {
        this.rewardCallback = rewardCallback;
    }

    public void setSocialId(String socialId) {
        this.socialId = socialId;
    }

    public void setAnchorId(String anchorId) {
        this.anchorId = anchorId;
    }

    public void setRewardView(SocialDetailBottomActionView rewardView) {
        this.rewardView = rewardView;
    }

    public void show(FragmentManager arg0, String arg1) {
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
}
