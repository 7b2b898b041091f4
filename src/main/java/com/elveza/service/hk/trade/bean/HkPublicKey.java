package com.elveza.service.hk.trade.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 获取密钥(F40011)的返回: 登录时加密密码用的公钥内容
 */
public class HkPublicKey {
    @SerializedName("KeyContent")
    private String keyContent;

    public String getKeyContent() {
        return keyContent;
    }

    public void setKeyContent(String keyContent) {
        this.keyContent = keyContent;
    }
}
