package com.elveza.sdk.home.bean.dynamic;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 资讯所属的专题: 专题名称和专题分类(JSON 键为 "class")
 */
public class TypeTopic implements Serializable {

    @SerializedName("name")
    private String name;

    @SerializedName(value = "class")
    private String clazz;

    public String getName() {
        return name;
    }

    public String getClazz() {
        return clazz;
    }
}
