package com.elveza.service.guba.bean.qa.V2;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 回答者的标签(DZInfo 的 TagList 中的一项)
 */
public class TagData implements Serializable {

    @SerializedName(value = "TagName", alternate = {"Name"})
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
