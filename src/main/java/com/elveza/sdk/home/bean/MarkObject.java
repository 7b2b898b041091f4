package com.elveza.sdk.home.bean;

import java.io.Serializable;

/**
 * 信息流条目标题旁的角标：文字与颜色
 */
public class MarkObject implements Serializable {
    private String mark;
    private String color;

    public String getMark() {
        return mark;
    }

    public String getColor() {
        return color;
    }
}
