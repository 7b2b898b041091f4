package com.elveza.service.mynews.bean;

import java.io.Serializable;

/**
 * 读取用户资讯栏目设置的请求体
 */
public class GetNewsColumnReq implements Serializable {
    private String globalId;
    private String userid;

    public String getGlobalId() {
        return globalId;
    }

    public void setGlobalId(String globalId) {
        this.globalId = globalId;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
