/*
 * Carries a vote group's id, title, channel, editor, times, person count and state together with
 * its vote items, but only the item list has an accessor.
 */
package com.elveza.service.news.bean;

import java.util.List;

public class NewsVoteResultResp {
    private String vg_Id;
    
    private String vg_Title;
    
    private String vg_Channel_Id;
    
    private String vg_Explain;
    
    private String vg_Editor_Id;
    
    private String vg_CreateTime;
    
    private int vg_PersonCount;
    
    private String vg_EndTime;
    
    private String vg_State;

    private List<NewsTopicTypeTopicVote> voteModelList;

    public List<NewsTopicTypeTopicVote> getVoteModelList() {
        return voteModelList;
    }

}
