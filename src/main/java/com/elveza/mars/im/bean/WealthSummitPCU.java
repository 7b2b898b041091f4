package com.elveza.mars.im.bean;

public class WealthSummitPCU {
    private long playId;
    private long pcuCount;

    public long getPlayId() {
        return playId;
    }

    public long getPcuCount() {
        return pcuCount;
    }
}
