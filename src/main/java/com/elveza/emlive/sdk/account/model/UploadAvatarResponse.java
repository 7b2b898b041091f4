package com.elveza.emlive.sdk.account.model;

public class UploadAvatarResponse {
    private String code;

    public String getCode() {
        return code;
    }
}
