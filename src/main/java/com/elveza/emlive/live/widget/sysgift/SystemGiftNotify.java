package com.elveza.emlive.live.widget.sysgift;

import com.elveza.android.im.bean.proto.LvbIM_ChannelInfo;
import com.elveza.android.im.bean.proto.LvbIM_UserInfo;

/**
 * A super gift sent in another channel, queued for the system gift banner. Type -1 is the poison
 * object that ends the banner's worker.
 */
public class SystemGiftNotify {

    public static final int TYPE_POISON = -1;

    private final int type;
    private final int giftId;
    private final LvbIM_UserInfo sender;
    private final LvbIM_ChannelInfo channelInfo;

    public SystemGiftNotify(int type, int giftId, LvbIM_UserInfo sender, LvbIM_ChannelInfo channelInfo) {
        this.type = type;
        this.giftId = giftId;
        this.sender = sender;
        this.channelInfo = channelInfo;
    }

    public static SystemGiftNotify createPoisonObject() {
        return new SystemGiftNotify(TYPE_POISON, 0, null, null);
    }

    public int getType() {
        return type;
    }

    public int getGiftId() {
        return giftId;
    }

    public LvbIM_UserInfo getSender() {
        return sender;
    }

    public LvbIM_ChannelInfo getChannelInfo() {
        return channelInfo;
    }
}
