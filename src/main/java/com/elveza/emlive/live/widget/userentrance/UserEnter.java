package com.elveza.emlive.live.widget.userentrance;

import com.elveza.android.im.bean.proto.LvbIM_UserInfo;

/**
 * A viewer who came into the room, with the line shown for it.
 */
public class UserEnter {

    private final int type;
    private final LvbIM_UserInfo user;
    private final String message;

    public UserEnter(int type, LvbIM_UserInfo user, String message) {
        this.type = type;
        this.user = user;
        this.message = message;
    }

    public int getType() {
        return type;
    }

    public LvbIM_UserInfo getUser() {
        return user;
    }

    public String getMessage() {
        return message;
    }
}
