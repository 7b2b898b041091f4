package com.elveza.service.guba.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 股吧指数的一个点：时间（毫秒）和数值（0 到 1）。
 */
public class IndexData implements Serializable {
    @SerializedName("time")
    private long time;
    @SerializedName("value")
    private float value;

    public long getTime() {
        return time;
    }

    public float getValue() {
        return value;
    }
}
