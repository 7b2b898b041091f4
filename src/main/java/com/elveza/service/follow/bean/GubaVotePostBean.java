package com.elveza.service.follow.bean;

import com.elveza.service.cfh.bean.base.GubaBase;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 吧帖投票(infoType 2505): 帖子公共字段、参与人数, 投票主题与标题在 extend 里
 */
public class GubaVotePostBean extends GubaBase implements Serializable {

    @SerializedName("voteUsersCount")
    public int voteUsersCount;

    @SerializedName("extend")
    public GubaVotePostInfoBean votePostInfoBean;

    public static class GubaVotePostInfoBean implements Serializable {
        @SerializedName("vote_topic")
        public String voteTopic;
        @SerializedName("vote_title")
        public String voteTitle;
    }
}
