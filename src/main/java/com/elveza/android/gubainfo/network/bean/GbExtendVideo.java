/*
 * Holds the fields of an extended video entry that Gson reads from JSON. The entry carries one
 * VideoSet per quality level. It is Serializable, so an instance can be passed where Java
 * serialization is needed.
 */
package com.elveza.android.gubainfo.network.bean;

import com.elveza.service.guba.bean.VideoSet;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Gson maps each field through its SerializedName key. Renaming a Java field keeps the JSON
 * mapping, but changing a key string breaks it.
 */
public class GbExtendVideo implements Serializable{
    /**
     * 视频id
     */
    @SerializedName("id")
    public String id;

    /**
     * 视频名称
     */
    @SerializedName("name")
    public String name;
    /**
     * 视频首图地址
     */
    @SerializedName("video_img_url")
    public String videoImgUrl;

    /**
     * 视频时长
     */
    @SerializedName("duration")
    public long duration;

    /**
     * 原文链接
     */
    @SerializedName("source")
    public String source;

    /**
     * 关键字
     */
    @SerializedName("keywords")
    public String[] keyWords;
    /**
     * 视频类型
     */
    @SerializedName("type")
    public int type;

    /**
     * 视频规格集合 不同清晰度
     */
    @SerializedName("video_set")
    public List<VideoSet> videoSets;
}
