package com.elveza.service.guba.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 话题列表中的一个话题：话题 id、名称和图片。
 */
public class TopicItem implements Serializable {
    @SerializedName("htid")
    private String htid;
    @SerializedName("name")
    private String name;
    @SerializedName("img")
    private String img;
    @SerializedName("img_list")
    private String img_list;

    public String getHtid() {
        return htid;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public String getImg_list() {
        return img_list;
    }
}
