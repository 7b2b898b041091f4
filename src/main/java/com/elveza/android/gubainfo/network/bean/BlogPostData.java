/*
 * Carries a post id, title, reply-authority flag and a list of BlogPostListData, and converts
 * itself to and from JSON with Gson.
 */
package com.elveza.android.gubainfo.network.bean;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;

public class BlogPostData implements Serializable {
    /**
     * A fixed id keeps previously serialized instances readable after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = 1L;
    private String postid;
    private ArrayList<BlogPostListData> mList;
    private int replyauthority;
    private String title;

    public String getPostid() {
        return postid;
    }

    public void setPostid(String postid) {
        this.postid = postid;
    }

    public ArrayList<BlogPostListData> getmList() {
        return mList;
    }

    public void setmList(ArrayList<BlogPostListData> mList) {
        this.mList = mList;
    }

    public int getReplyauthority() {
        return replyauthority;
    }

    public void setReplyauthority(int replyauthority) {
        this.replyauthority = replyauthority;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
        /**
         * This reverses toJson through the same field-name keys. A null or empty json gives null,
         * and malformed text makes Gson throw rather than return a partial object.
         */
        public static BlogPostData parseFromJson(String json) {
        return new Gson().fromJson(json, BlogPostData.class);
    }
}
