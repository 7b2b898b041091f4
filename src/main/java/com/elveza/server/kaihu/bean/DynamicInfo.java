package com.elveza.server.kaihu.bean;

import java.io.Serializable;

/**
 * 开户提交后服务端返回的动态码: 动态码、用户 id 和查看开户进度用的有效动态码
 */
public class DynamicInfo implements Serializable {
    private String dynamicCode;
    private String uid;
    private String vaildAppDynamicCode;

    public String getDynamicCode() {
        return dynamicCode;
    }

    public void setDynamicCode(String dynamicCode) {
        this.dynamicCode = dynamicCode;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getVaildAppDynamicCode() {
        return vaildAppDynamicCode;
    }

    public void setVaildAppDynamicCode(String vaildAppDynamicCode) {
        this.vaildAppDynamicCode = vaildAppDynamicCode;
    }
}
