package com.elveza.emlive.sdk.million.model;

import java.util.List;

public class MillionChannel {
    private String id;
    private int state;
    private String flvDownstreamAddress;

    public String getId() {
        return id;
    }

    public int getState() {
        return state;
    }

    public String getFlvDownstreamAddress() {
        return flvDownstreamAddress;
    }
}
