package com.elveza.android.bean.home;

import java.io.Serializable;

/**
 * 首页推荐分类下的一项：帖子 id、标题和横幅图片地址
 */
public class CategoryItem implements Serializable {

    private long post_id;
    private String post_title;
    private String banner_pic_url;

    public long getPost_id() {
        return post_id;
    }

    public String getPost_title() {
        return post_title;
    }

    public String getBanner_pic_url() {
        return banner_pic_url;
    }
}
