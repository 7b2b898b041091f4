package com.elveza.service.live.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 一个直播频道：type 0 为直播中，其余为回放。
 */
public class Channel {
    @SerializedName("id")
    private int id;
    @SerializedName("type")
    private int type;
    @SerializedName("name")
    private String name;
    @SerializedName("live_start_time")
    private String liveStartTime;
    @SerializedName("viewer_count")
    private int viewerCount;
    @SerializedName("record_img_url")
    private String recordImgUrl;
    @SerializedName("anchor")
    private Anchor anchor;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getLiveStartTime() {
        return liveStartTime;
    }

    public int getViewerCount() {
        return viewerCount;
    }

    public String getRecordImgUrl() {
        return recordImgUrl;
    }

    public Anchor getAnchor() {
        return anchor;
    }
}
