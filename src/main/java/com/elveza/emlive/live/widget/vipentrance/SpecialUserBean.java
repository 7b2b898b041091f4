package com.elveza.emlive.live.widget.vipentrance;

import com.elveza.android.im.bean.proto.LvbIM_UserInfo;

public class SpecialUserBean {
    private LvbIM_UserInfo sender;
    private int type;
    private String content;

    public LvbIM_UserInfo getSender() {
        return sender;
    }

    public int getType() {
        return type;
    }

    public SpecialUserBean(LvbIM_UserInfo arg0, String arg1, int arg2) {
    }

    public String getContent() {
        return content;
    }
}
