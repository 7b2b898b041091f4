/*
 * Serializable record of one vote: the vote id, the time it was cast as a long, and the chosen
 * options held together in one string. Only getters and setters, with no checks, so any field may
 * be null or zero until set.
 */
package com.elveza.android.news.bean;

import java.io.Serializable;

/**
 * 最新投票
 *
 */
public class NewsLatestVote implements Serializable{

    /**
     * 投票id
     */
    private String voteId;

    /**
     * 投票时间
     */
    private long votedTime;

    /**
     * 投票选项
     */
    private String selectOptions;

    public String getVoteId() {
        return voteId;
    }

    public void setVoteId(String voteId) {
        this.voteId = voteId;
    }

    public long getVotedTime() {
        return votedTime;
    }

    public void setVotedTime(long votedTime) {
        this.votedTime = votedTime;
    }

    public String getSelectOptions() {
        return selectOptions;
    }

    public void setSelectOptions(String selectOptions) {
        this.selectOptions = selectOptions;
    }
}
