package com.elveza.mars.im.bean;

public class PlayFinishNotice {
    private int time;

    public int getTime() {
        return time;
    }
}
