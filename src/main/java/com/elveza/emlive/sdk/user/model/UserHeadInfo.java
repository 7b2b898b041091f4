package com.elveza.emlive.sdk.user.model;

public class UserHeadInfo {

    public UserHeadInfo(Object arg0, int arg1, int arg2, String arg3) {
    }
}
