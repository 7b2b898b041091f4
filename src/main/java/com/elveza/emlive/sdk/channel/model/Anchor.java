package com.elveza.emlive.sdk.channel.model;

import com.elveza.emlive.sdk.user.model.User;
import java.util.List;

public class Anchor {
    private int fansCount;
    private int idType;

    private List<Integer> giftIdList;
    private String id;
    private String nickname;
    private int identify;
    private int level;
    private String avatarUrl;
    private Object ticket;
    private User user;
    private boolean isFollow;

    public List<Integer> getGiftIdList() {
        return giftIdList;
    }

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public int getIdentify() {
        return identify;
    }

    public int getLevel() {
        return level;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public Object getTicket() {
        return ticket;
    }

    public void updateFromUser(User arg0) {
    }

    public User getUser() {
        return user;
    }

    public boolean isIsFollow() {
        return isFollow;
    }

    public void setIsFollow(boolean isFollow) {
        this.isFollow = isFollow;
    }

    public int getFansCount() {
        return fansCount;
    }

    public int getIdType() {
        return idType;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }
}
