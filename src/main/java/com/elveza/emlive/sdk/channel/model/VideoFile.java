package com.elveza.emlive.sdk.channel.model;

public class VideoFile {
    private String videoUrl;
    private int videoDuration;

    public String getVideoUrl() {
        return videoUrl;
    }

    public int getVideoDuration() {
        return videoDuration;
    }
}
