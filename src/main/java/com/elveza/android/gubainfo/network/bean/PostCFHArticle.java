package com.elveza.android.gubainfo.network.bean;

/**
 * 财富号文章帖
 */
public class PostCFHArticle extends PostArticle {

    public GbExtendCFH gbExtendCFH;

    public String getPostDisplayTimeFormat() {
        return post_display_time;
    }
}
