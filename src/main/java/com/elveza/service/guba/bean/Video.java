package com.elveza.service.guba.bean;

import com.elveza.android.gubainfo.network.bean.User;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 一条视频帖：标题、封面、阅读和评论数、发帖人和各清晰度的视频文件。
 */
public class Video implements Serializable {
    @SerializedName("id")
    private String id;
    @SerializedName("post_id")
    private String postId;
    @SerializedName("post_type")
    private int postType;
    @SerializedName("name")
    private String name;
    @SerializedName("video_img_url")
    private String videoImgUrl;
    @SerializedName("post_click_count")
    private int postClickCount;
    @SerializedName("post_comment_count")
    private int postCommentCount;
    @SerializedName("user")
    private User user;
    @SerializedName("video_sets")
    private List<VideoSet> videoSets;

    public String getId() {
        return id;
    }

    public String getPostId() {
        return postId;
    }

    public int getPostType() {
        return postType;
    }

    public String getName() {
        return name;
    }

    public String getVideoImgUrl() {
        return videoImgUrl;
    }

    public int getPostClickCount() {
        return postClickCount;
    }

    public int getPostCommentCount() {
        return postCommentCount;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public List<VideoSet> getVideoSets() {
        return videoSets;
    }
}
