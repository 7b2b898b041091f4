/*
 * Holds a post-list response mapped by Gson: a post type number and two lists of recommended posts
 * and recommended topics, each bound to the JSON key in its @SerializedName.
 */
package com.elveza.android.gubainfo.network.bean;

import com.elveza.service.guba.bean.SelectTopic;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PostRet {
    /**
     * Bound to the capitalized "PostType" key; a missing key leaves 0.
     */
    @SerializedName("PostType")
    private int postType;

    /**
     * 推荐帖子
     */
    @SerializedName("selectpost")
    private ArrayList<SelectPost> selectPost;

    /**
     * 推荐品种
     */
    @SerializedName("selecttopic")
    private ArrayList<SelectTopic> selectTopic;

    public int getPostType() {
        return postType;
    }

    public void setPostType(int postType) {
        this.postType = postType;
    }

    public ArrayList<SelectPost> getSelectPost() {
        return selectPost;
    }

    public void setSelectPost(ArrayList<SelectPost> selectPost) {
        this.selectPost = selectPost;
    }

    public ArrayList<SelectTopic> getSelectTopic() {
        return selectTopic;
    }

    public void setSelectTopic(ArrayList<SelectTopic> selectTopic) {
        this.selectTopic = selectTopic;
    }
}
