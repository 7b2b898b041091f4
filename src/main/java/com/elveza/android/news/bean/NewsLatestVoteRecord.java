/*
 * Serializable wrapper around a list of NewsLatestVote entries. The setter stores the given list
 * itself, and the getter hands it back, so outside changes to it show here.
 */
package com.elveza.android.news.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 最新投票集合
 *
 */
public class NewsLatestVoteRecord implements Serializable {

    /**
     * 最新投票列表
     */
    private List<NewsLatestVote> newsLatestVoteList;

    public List<NewsLatestVote> getNewsLatestVoteList() {
        return newsLatestVoteList;
    }

    public void setNewsLatestVoteList(List<NewsLatestVote> newsLatestVoteList) {
        this.newsLatestVoteList = newsLatestVoteList;
    }
}
