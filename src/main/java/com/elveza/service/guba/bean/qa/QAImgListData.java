package com.elveza.service.guba.bean.qa;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 回答里的一张配图：正文中的占位符（如 "{[img2]}"）、上传后的图片地址与说明
 */
public class QAImgListData implements Serializable {
    @SerializedName("Txt")
    private String txt;
    @SerializedName("Url")
    private String url;
    @SerializedName("Desc")
    private String desc;

    public QAImgListData(String txt, String url, String desc) {
        this.txt = txt;
        this.url = url;
        this.desc = desc;
    }

    public String getTxt() {
        return txt;
    }

    public String getUrl() {
        return url;
    }

    public String getDesc() {
        return desc;
    }
}
