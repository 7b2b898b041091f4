package com.elveza.emlive.live.widget.userentrance;

import com.elveza.android.im.bean.proto.LvbIM_UserInfo;

public class UserEnter {

    public UserEnter(int arg0, LvbIM_UserInfo arg1, String arg2) {
    }
}
