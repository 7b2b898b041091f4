package com.elveza.haitunlive.push;

import com.elveza.haitunlive.push.bean.PushUserInfo;

public class PushRegistry {

    public static void register(boolean arg0, PushUserInfo arg1) {
    }
}
