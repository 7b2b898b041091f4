package com.elveza.service.live.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 最热直播频道列表
 */
public class ChannelsResponse extends LiveResponse {
    @SerializedName("data")
    private List<Channel> data;

    public List<Channel> getData() {
        return data;
    }
}
