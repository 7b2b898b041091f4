package com.elveza.emlive.sdk.channel.model;

public class ChannelLabel {
    private String shared_url;
    private String share_title;
    private String share_intro;

    public String getShared_url() {
        return shared_url;
    }

    public String getShare_title() {
        return share_title;
    }

    public String getShare_intro() {
        return share_intro;
    }
}
