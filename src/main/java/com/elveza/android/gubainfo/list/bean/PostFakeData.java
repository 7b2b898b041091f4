/*
 * Holds two lists of PostArticleVo: one checked and one awaiting review. Each list has its own
 * unfold flag, and changing one flag never touches the other. The lists are stored and returned as
 * given, with no copying or null handling. Both flags start false, so both lists start folded
 * until a setter changes them.
 */
package com.elveza.android.gubainfo.list.bean;

import com.elveza.android.gubainfo.list.vo.PostArticleVo;

import java.util.List;

/**
 * 伪直播帖子数据
 */
public class PostFakeData {

    // 已审核通过列表数据
    private List<PostArticleVo> checkedList;
    // 待审核列表数据
    private List<PostArticleVo> fakeList;

    // 待审核列表是否展开
    private boolean isFakeListUnfold;
    // 已审核列表是否展开
    private boolean isCheckedListUnfold;

    public List<PostArticleVo> getCheckedList() {
        return checkedList;
    }

    public void setCheckedList(List<PostArticleVo> checkedList) {
        this.checkedList = checkedList;
    }

    public List<PostArticleVo> getFakeList() {
        return fakeList;
    }

    public void setFakeList(List<PostArticleVo> fakeList) {
        this.fakeList = fakeList;
    }

    public boolean isFakeListUnfold() {
        return isFakeListUnfold;
    }

    public void setFakeListUnfold(boolean fakeListUnfold) {
        isFakeListUnfold = fakeListUnfold;
    }

    public boolean isCheckedListUnfold() {
        return isCheckedListUnfold;
    }

    public void setCheckedListUnfold(boolean checkedListUnfold) {
        isCheckedListUnfold = checkedListUnfold;
    }
}
