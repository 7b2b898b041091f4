package com.elveza.emlive.sdk.social.model;

public class CommentInfo {
    private Object topid;
    private String id;
    private String nickname;
    private Object uid;

    public Object getTopid() {
        return topid;
    }

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public Object getUid() {
        return uid;
    }

    public CommentInfo(CommentParams arg0) {
    }
}
