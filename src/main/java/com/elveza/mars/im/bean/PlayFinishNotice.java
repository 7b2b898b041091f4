package com.elveza.mars.im.bean;

public class PlayFinishNotice {
    private long time;

    public PlayFinishNotice(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }
}
