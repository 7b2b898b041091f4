package com.elveza.android.gubainfo.network.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 帖子的转发列表: count为转发总数, re为当前页转发该帖的帖子
 */
public class PostShareListResp implements Serializable {

    private int rc;
    private String me;
    private int count;
    private List<PostArticle> re;

    public int getRc() {
        return rc;
    }

    public String getMe() {
        return me;
    }

    public int getCount() {
        return count;
    }

    public List<PostArticle> getPostArticleList() {
        return re;
    }
}
