package com.elveza.emlive.sdk.channel.model;

import com.elveza.emlive.sdk.user.model.User;
import com.elveza.emlive.sdk.user.model.UserHeadInfo;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

/**
 * The user who hosts a channel, as the channel JSON carries it.
 */
public class Anchor implements Serializable {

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

    @SerializedName("level")
    private int level;

    @SerializedName("identify")
    private int identify;

    @SerializedName("id_type")
    private int idType;

    @SerializedName("introduce")
    private String introduce;

    @SerializedName("v_describe")
    private String vDescribe;

    @SerializedName("v_description")
    private String vDescription;

    @SerializedName("analyst_number")
    private String analystNumber;

    @SerializedName("ticket")
    private long ticket;

    @SerializedName("fans_count")
    private int fansCount;

    @SerializedName("is_follow")
    private boolean isFollow;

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

    public int getIdType() {
        return idType;
    }

    public void setIdType(int idType) {
        this.idType = idType;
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

    public long getTicket() {
        return ticket;
    }

    public void setTicket(long ticket) {
        this.ticket = ticket;
    }

    public int getFansCount() {
        return fansCount;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    public boolean isIsFollow() {
        return isFollow;
    }

    public void setIsFollow(boolean isFollow) {
        this.isFollow = isFollow;
    }

    public List<Integer> getGiftIdList() {
        return giftIdList;
    }

    public void setGiftIdList(List<Integer> giftIdList) {
        this.giftIdList = giftIdList;
    }

    /**
     * The anchor's head for the person sheet.
     */
    public UserHeadInfo getUser() {
        return new UserHeadInfo(avatarUrl, identify, level, nickname);
    }

    /**
     * Takes the fresher profile fields of a loaded user; the id stays the anchor's.
     */
    public void updateFromUser(User user) {
        if (user == null) {
            return;
        }
        emid = user.getEmid();
        nickname = user.getNickname();
        avatarUrl = user.getAvatarUrl();
        gender = user.getGender();
        level = user.getLevel();
        identify = user.getIdentify();
        introduce = user.getIntroduce();
        vDescribe = user.getvDescribe();
        vDescription = user.getvDescription();
        analystNumber = user.getAnalystNumber();
        ticket = user.getTicket();
        fansCount = user.getFansCount();
        isFollow = user.isFollow();
        giftIdList = user.getGiftIdList();
    }
}
