package com.elveza.stock.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 板块简介 (BKDetailManager 按板块代码取得): 板块代码、名称与简介文字
 */
public class BKDetailIntro implements Serializable {
    @SerializedName("code")
    private String code;
    @SerializedName("name")
    private String name;
    @SerializedName("intro")
    private String intro;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getIntro() {
        return intro;
    }
}
