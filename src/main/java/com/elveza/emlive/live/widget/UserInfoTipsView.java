package com.elveza.emlive.live.widget;

public class UserInfoTipsView {

    public void showDistance(boolean arg0, String arg1, Object arg2) {
    }

    public void closeHandle() {
    }
}
