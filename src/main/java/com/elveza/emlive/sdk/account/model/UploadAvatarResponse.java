package com.elveza.emlive.sdk.account.model;

public class UploadAvatarResponse {
    private int code;

    public int getCode() {
        return code;
    }
}
