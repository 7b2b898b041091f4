/*
 * Holds one list of PostArticleVo under blackPostList, which the setter stores and the getter
 * returns as the same reference.
 */
package com.elveza.android.gubainfo.list.bean;

import com.elveza.android.gubainfo.list.vo.PostArticleVo;

import java.util.List;

public class BlackPostArticleVoList {
    private List<PostArticleVo> blackPostList;

    public List<PostArticleVo> getBlackPostList() {
        return blackPostList;
    }

    public void setBlackPostList(List<PostArticleVo> blackPostList) {
        this.blackPostList = blackPostList;
    }
}
