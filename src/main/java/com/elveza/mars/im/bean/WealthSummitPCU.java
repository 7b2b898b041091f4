package com.elveza.mars.im.bean;

public class WealthSummitPCU {
    private String playId;
    private long pcuCount;

    public String getPlayId() {
        return playId;
    }

    public long getPcuCount() {
        return pcuCount;
    }
}
