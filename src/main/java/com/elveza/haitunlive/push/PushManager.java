package com.elveza.haitunlive.push;

import com.elveza.haitunlive.push.bean.PushUserInfo;

public class PushManager {

    public static void refresh() {
    }

    public static void setUserInfo(PushUserInfo arg0) {
    }

    public static void bind() {
    }

    public static void unbind(boolean arg0, PushUserInfo arg1) {
    }
}
