package com.elveza.service.guba.bean;

import com.elveza.android.gubainfo.network.bean.PostArticle;

/**
 * 多空投票请求带回的附加信息：列表里的位置和被投票的帖子。
 */
public class GbVoteExt {
    private int position;
    private PostArticle postArticle;

    public GbVoteExt(int position, PostArticle postArticle) {
        this.position = position;
        this.postArticle = postArticle;
    }

    public int getPosition() {
        return position;
    }

    public PostArticle getPostArticle() {
        return postArticle;
    }
}
