package com.elveza.service.guba.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 一个视频文件的地址。
 */
public class VideoFile implements Serializable {
    @SerializedName("url")
    private String url;

    public String getUrl() {
        return url;
    }
}
