package com.elveza.emlive.sdk.channel.model;

public class VideoType {
    private String mP4Url;

    public String getMP4Url() {
        return mP4Url;
    }
}
