package com.elveza.emlive.live.widget.danmu;

public class Danmaku {
    private String userId;
    private String nickname;
    private int level;
    private Object identity;
    private String avatar;
    private String content;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setIdentity(Integer arg0) {
    }

    public void setLevel(Integer arg0) {
    }

    public String getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public int getLevel() {
        return level;
    }

    public Object getIdentity() {
        return identity;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
