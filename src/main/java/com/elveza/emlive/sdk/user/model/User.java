package com.elveza.emlive.sdk.user.model;

import java.util.List;

public class User {
    private Object phoneActed;
    private String phone;
    private Object uid;

    private Object anchorEnroll;
    private boolean auth;
    private boolean userSubject;

    private String avatarUrl;
    private String emid;
    private String nickname;
    private int gender;
    private Object birthday;
    private int identify;
    private CharSequence introduce;
    private String sharedTitle;
    private String sharedIntro;
    private String sharedUrl;
    private boolean follow;
    private boolean black;
    private int level;
    private int sendCoinCount;
    private Object ticket;
    private int fansCount;
    private int followCount;
    private int analystNumber;
    private String id;
    private java.util.List giftIdList;
    private int coin;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getEmid() {
        return emid;
    }

    public String getNickname() {
        return nickname;
    }

    public int getGender() {
        return gender;
    }

    public Object getBirthday() {
        return birthday;
    }

    public int getIdentify() {
        return identify;
    }

    public CharSequence getIntroduce() {
        return introduce;
    }

    public String getSharedTitle() {
        return sharedTitle;
    }

    public String getSharedIntro() {
        return sharedIntro;
    }

    public String getSharedUrl() {
        return sharedUrl;
    }

    public boolean isFollow() {
        return follow;
    }

    public boolean isBlack() {
        return black;
    }

    public int getLevel() {
        return level;
    }

    public int getSendCoinCount() {
        return sendCoinCount;
    }

    public Object getTicket() {
        return ticket;
    }

    public int getFansCount() {
        return fansCount;
    }

    public int getFollowCount() {
        return followCount;
    }

    public CharSequence getvDescribe() {
        return null;
    }

    public int getAnalystNumber() {
        return analystNumber;
    }

    public int getvDescription() {
        return 0;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    public String getId() {
        return id;
    }

    public void setBlack(boolean black) {
        this.black = black;
    }

    public java.util.List getGiftIdList() {
        return giftIdList;
    }

    public int getCoin() {
        return coin;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public Object setBirthday(String arg0) {
        return null;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public Object setIntroduce(String arg0) {
        return null;
    }

    public Object getAnchorEnroll() {
        return anchorEnroll;
    }

    public boolean isAuth() {
        return auth;
    }

    public boolean getUserSubject() {
        return userSubject;
    }

    public Object getPhoneActed() {
        return phoneActed;
    }

    public String getPhone() {
        return phone;
    }

    public Object getUid() {
        return uid;
    }
}
