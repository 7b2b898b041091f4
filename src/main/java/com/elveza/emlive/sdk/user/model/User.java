package com.elveza.emlive.sdk.user.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

/**
 * A user profile as the server sends it; UserManager keeps the logged-in one.
 */
public class User implements Serializable {

    @SerializedName("id")
    private String id;

    @SerializedName("emid")
    private String emid;

    @SerializedName("nickname")
    private String nickname;

    @SerializedName("avatar_url")
    private String avatarUrl;

    @SerializedName("gender")
    private int gender;

    @SerializedName("birthday")
    private String birthday;

    @SerializedName("level")
    private int level;

    @SerializedName("identify")
    private int identify;

    @SerializedName("introduce")
    private String introduce;

    @SerializedName("v_describe")
    private String vDescribe;

    @SerializedName("v_description")
    private String vDescription;

    @SerializedName("analyst_number")
    private String analystNumber;

    @SerializedName("anchor_enroll")
    private int anchorEnroll;

    @SerializedName("coin")
    private int coin;

    @SerializedName("ticket")
    private long ticket;

    @SerializedName("send_coin_count")
    private long sendCoinCount;

    @SerializedName("fans_count")
    private int fansCount;

    @SerializedName("follow_count")
    private int followCount;

    @SerializedName("is_follow")
    private boolean follow;

    @SerializedName("is_black")
    private boolean black;

    /** The account's real name is certified. */
    @SerializedName("is_auth")
    private boolean auth;

    @SerializedName("shared_title")
    private String sharedTitle;

    @SerializedName("shared_intro")
    private String sharedIntro;

    @SerializedName("shared_url")
    private String sharedUrl;

    @SerializedName("gift_ids")
    private List<Integer> giftIdList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEmid() {
        return emid;
    }

    public void setEmid(String emid) {
        this.emid = emid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getIdentify() {
        return identify;
    }

    public void setIdentify(int identify) {
        this.identify = identify;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getvDescribe() {
        return vDescribe;
    }

    public void setvDescribe(String vDescribe) {
        this.vDescribe = vDescribe;
    }

    public String getvDescription() {
        return vDescription;
    }

    public void setvDescription(String vDescription) {
        this.vDescription = vDescription;
    }

    public String getAnalystNumber() {
        return analystNumber;
    }

    public void setAnalystNumber(String analystNumber) {
        this.analystNumber = analystNumber;
    }

    public int getAnchorEnroll() {
        return anchorEnroll;
    }

    public void setAnchorEnroll(int anchorEnroll) {
        this.anchorEnroll = anchorEnroll;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public long getTicket() {
        return ticket;
    }

    public void setTicket(long ticket) {
        this.ticket = ticket;
    }

    public long getSendCoinCount() {
        return sendCoinCount;
    }

    public void setSendCoinCount(long sendCoinCount) {
        this.sendCoinCount = sendCoinCount;
    }

    public int getFansCount() {
        return fansCount;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    public int getFollowCount() {
        return followCount;
    }

    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    public boolean isBlack() {
        return black;
    }

    public void setBlack(boolean black) {
        this.black = black;
    }

    public String getSharedTitle() {
        return sharedTitle;
    }

    public void setSharedTitle(String sharedTitle) {
        this.sharedTitle = sharedTitle;
    }

    public String getSharedIntro() {
        return sharedIntro;
    }

    public void setSharedIntro(String sharedIntro) {
        this.sharedIntro = sharedIntro;
    }

    public String getSharedUrl() {
        return sharedUrl;
    }

    public void setSharedUrl(String sharedUrl) {
        this.sharedUrl = sharedUrl;
    }

    public List<Integer> getGiftIdList() {
        return giftIdList;
    }

    public void setGiftIdList(List<Integer> giftIdList) {
        this.giftIdList = giftIdList;
    }

    public boolean isAuth() {
        return auth;
    }
}
