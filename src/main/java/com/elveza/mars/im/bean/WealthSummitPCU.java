package com.elveza.mars.im.bean;

public class WealthSummitPCU {
    private long playId;
    private long pcuCount;

    public WealthSummitPCU(long playId, long pcuCount) {
        this.playId = playId;
        this.pcuCount = pcuCount;
    }

    public long getPlayId() {
        return playId;
    }

    public long getPcuCount() {
        return pcuCount;
    }
}
