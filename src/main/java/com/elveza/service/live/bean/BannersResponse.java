package com.elveza.service.live.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 直播页轮播图列表
 */
public class BannersResponse extends LiveResponse {
    @SerializedName("data")
    private List<Banner> data;

    public List<Banner> getData() {
        return data;
    }
}
