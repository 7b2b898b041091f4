package com.elveza.home.bean;

/**
 * 副图指标遮罩配置：遮罩类型与购买/开通 L2 的跳转地址，转存到 L2Config
 */
public class SubIndexConfig {
    private Integer status;
    private String jumpurl;

    public Integer getStatus() {
        return status;
    }

    public String getJumpurl() {
        return jumpurl;
    }
}
