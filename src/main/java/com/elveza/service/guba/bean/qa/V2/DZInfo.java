/*
 * Holds a summary block read from JSON: a UserV2 under the key UserV2, four int counters and
 * flags, and a list of TagData under TagList. Every number is an int, and the class implements
 * Serializable like the other V2 beans.
 */
package com.elveza.service.guba.bean.qa.V2;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DZInfo implements Serializable{

    @SerializedName("UserV2")
    private UserV2 userV2;

    @SerializedName("IsTop")
    private int isTop;

    /**
     * Unlike the double Money in Question and AnswerV2, this Money is an int, so Gson rejects a
     * fractional amount such as 1.5 instead of truncating it.
     */
    @SerializedName("Money")
    private int money;

    @SerializedName("IsHot")
    private int isHot;

    @SerializedName("AnswerTotal")
    private int answerTotal;

    @SerializedName("LikeTotal")
    private int likeTotal;

    /**
     * Null, not empty, when TagList is absent.
     */
    @SerializedName("TagList")
    private List<TagData> tagDataList;

    public UserV2 getUserV2() {
        return userV2;
    }

    public void setUserV2(UserV2 userV2) {
        this.userV2 = userV2;
    }

    public int getIsTop() {
        return isTop;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public int getIsHot() {
        return isHot;
    }

    public void setIsHot(int isHot) {
        this.isHot = isHot;
    }

    public int getAnswerTotal() {
        return answerTotal;
    }

    public void setAnswerTotal(int answerTotal) {
        this.answerTotal = answerTotal;
    }

    public int getLikeTotal() {
        return likeTotal;
    }

    public void setLikeTotal(int likeTotal) {
        this.likeTotal = likeTotal;
    }

    public List<TagData> getTagDataList() {
        return tagDataList;
    }

    public void setTagDataList(List<TagData> tagDataList) {
        this.tagDataList = tagDataList;
    }
}
