package com.elveza.recognize.beans;

import com.elveza.recognize.consts.RecogConsts;

import java.io.Serializable;

/**
 * 一次识别的结果: 状态(1为成功)、来源渠道、图片路径与识别类型
 */
public class RecogBean implements Serializable {

    private int state;
    private RecogConsts.RECOG_CHANNEL channel;
    private String path;
    private RecogConsts.RECOG_TYPE type;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /** Same as getState(). */
    public int getStatus() {
        return state;
    }

    /** Same as getState(). */
    public int getCode() {
        return state;
    }

    public RecogConsts.RECOG_CHANNEL getChannel() {
        return channel;
    }

    public void setChannel(RecogConsts.RECOG_CHANNEL channel) {
        this.channel = channel;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** Same as getPath(). */
    public String getImagePath() {
        return path;
    }

    /** Same as getPath(). */
    public String getFilePath() {
        return path;
    }

    public RecogConsts.RECOG_TYPE getType() {
        return type;
    }

    public void setType(RecogConsts.RECOG_TYPE type) {
        this.type = type;
    }
}
