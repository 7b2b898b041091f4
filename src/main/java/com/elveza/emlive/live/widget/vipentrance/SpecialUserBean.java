package com.elveza.emlive.live.widget.vipentrance;

import com.elveza.android.im.bean.proto.LvbIM_UserInfo;

/**
 * A ranked viewer's entrance waiting to be played: who came in, the message content (the rank
 * for week-top entrances) and the entrance type.
 */
public class SpecialUserBean {

    private final LvbIM_UserInfo sender;
    private final String content;
    private final int type;

    public SpecialUserBean(LvbIM_UserInfo sender, String content, int type) {
        this.sender = sender;
        this.content = content;
        this.type = type;
    }

    public LvbIM_UserInfo getSender() {
        return sender;
    }

    public String getContent() {
        return content;
    }

    public int getType() {
        return type;
    }
}
