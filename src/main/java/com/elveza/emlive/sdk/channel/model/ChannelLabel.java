package com.elveza.emlive.sdk.channel.model;

public class ChannelLabel {
    private Object shared_url;
    private Object share_title;
    private Object share_intro;

    public Object getShared_url() {
        return shared_url;
    }

    public Object getShare_title() {
        return share_title;
    }

    public Object getShare_intro() {
        return share_intro;
    }
}
