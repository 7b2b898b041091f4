package com.elveza.emlive.sdk.million.model;

import java.util.List;

public class MillionChannel {
    private String id;
    private Object state;
    private java.util.List flvDownstreamAddress;

    public String getId() {
        return id;
    }

    public Object getState() {
        return state;
    }

    public java.util.List getFlvDownstreamAddress() {
        return flvDownstreamAddress;
    }
}
