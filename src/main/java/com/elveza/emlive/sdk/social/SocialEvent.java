package com.elveza.emlive.sdk.social;

import com.elveza.emlive.sdk.channel.model.RecordResponse;

public class SocialEvent {

    public int type;

    public boolean success;

    public RecordResponse data;

    public String extra;

    public SocialEvent(RewardCountInfo arg0, int arg1) {
    }
}
