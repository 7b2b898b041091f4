package com.elveza.android.gubainfo.network.bean;

import java.io.Serializable;

/**
 * 长文编辑中的一段：文字或图片（本地路径与上传后的地址）
 */
public class BlogPostListData implements Serializable {

    private String content;
    private String imgPath;
    private String imgUrl;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
