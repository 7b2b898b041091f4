package com.elveza.emlive.sdk.social.model;

import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.User;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * One comment under a social video or post.
 */
public class CommentInfo implements Serializable {

    public CommentInfo() {
    }

    /**
     * The comment the logged-in user has just sent, before the list is reloaded.
     */
    public CommentInfo(CommentParams params) {
        id = String.valueOf(params.getCommentId());
        topid = params.getTopicId();
        content = params.getText();
        fatherUid = params.getFatherUid();
        fatherNickname = params.getFatherNickname();
        identify = params.getIdentify();
        User user = UserManager.getUser();
        if (user != null) {
            uid = user.getId();
            nickname = user.getNickname();
        }
    }

    @SerializedName("id")
    private String id;

    @SerializedName("topid")
    private int topid;

    @SerializedName("uid")
    private String uid;

    @SerializedName("nickname")
    private String nickname;

    @SerializedName("content")
    private String content;

    @SerializedName("father_uid")
    private String fatherUid;

    @SerializedName("father_nickname")
    private String fatherNickname;

    @SerializedName("identify")
    private int identify;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getTopid() {
        return topid;
    }

    public void setTopid(int topid) {
        this.topid = topid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFatherUid() {
        return fatherUid;
    }

    public void setFatherUid(String fatherUid) {
        this.fatherUid = fatherUid;
    }

    public String getFatherNickname() {
        return fatherNickname;
    }

    public void setFatherNickname(String fatherNickname) {
        this.fatherNickname = fatherNickname;
    }

    public int getIdentify() {
        return identify;
    }

    public void setIdentify(int identify) {
        this.identify = identify;
    }
}
