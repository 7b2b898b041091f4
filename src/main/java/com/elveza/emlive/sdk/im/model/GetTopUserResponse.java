package com.elveza.emlive.sdk.im.model;

import java.util.List;
public class GetTopUserResponse {
    private List<ChannelViewer> data;
    private int count;

    public List<ChannelViewer> getData() {
        return data;
    }

    public int getCount() {
        return count;
    }
}
