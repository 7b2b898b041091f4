package com.elveza.android.gubainfo.network.bean;

import java.io.Serializable;

/**
 * 大表情包索引文件中的一项: 表情文字与图片在表情包目录中的相对路径
 */
public class BigFace implements Serializable {

    private String text;
    private String path;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
