package com.elveza.emlive.live.widget.sysgift;

import com.elveza.android.im.bean.proto.LvbIM_ChannelInfo;

public class SystemGiftNotify {
    private LvbIM_ChannelInfo channelInfo;
    private int giftId;
    private int type;

    public LvbIM_ChannelInfo getChannelInfo() {
        return channelInfo;
    }

    public static SystemGiftNotify createPoisonObject() {
        return null;
    }

    public int getGiftId() {
        return giftId;
    }

    public int getType() {
        return type;
    }
}
