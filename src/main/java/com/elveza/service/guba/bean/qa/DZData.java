/*
 * Carries the Data part of the DZ envelope: a user id, a boolean flag and four int totals, each
 * bound to its JSON key. Gson sets the fields directly and leaves 0 or false for any absent key.
 */
package com.elveza.service.guba.bean.qa;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DZData implements Serializable{

    @SerializedName("UserId")
    private long UserId;
    /**
     * IsDZ is read from a JSON boolean. Its accessors are named isDZ and setDZ, not getIsDZ.
     */
    @SerializedName("IsDZ")
    private boolean IsDZ;
    /**
     * This Money is an int, so the JSON must send a whole number within the int range; a value
     * such as 12.5 makes Gson's int parsing throw, unlike the double Money on Answer.
     */
    @SerializedName("Money")
    private int Money;
    /**
     * The four totals are independent counts taken as sent; none of them is derived from another
     * here.
     */
    @SerializedName("AnswerTotal")
    private int AnswerTotal;
    @SerializedName("AIdTotal")
    private int AIdTotal;
    @SerializedName("BestAIdTotal")
    private int BestAIdTotal;
    @SerializedName("LikeAIdTotal")
    private int LikeAIdTotal;

    public long getUserId() {
        return UserId;
    }

    public void setUserId(long UserId) {
        this.UserId = UserId;
    }

    public boolean isDZ() {
        return IsDZ;
    }

    public void setDZ(boolean DZ) {
        this.IsDZ = DZ;
    }

    public int getMoney() {
        return Money;
    }

    public void setMoney(int money) {
        this.Money = money;
    }

    public int getAnswerTotal() {
        return AnswerTotal;
    }

    public void setAnswerTotal(int answerTotal) {
        AnswerTotal = answerTotal;
    }

    public int getAIdTotal() {
        return AIdTotal;
    }

    public void setAIdTotal(int aIdTotal) {
        AIdTotal = aIdTotal;
    }

    public int getBestAIdTotal() {
        return BestAIdTotal;
    }

    public void setBestAIdTotal(int bestAIdTotal) {
        BestAIdTotal = bestAIdTotal;
    }

    public int getLikeAIdTotal() {
        return LikeAIdTotal;
    }

    public void setLikeAIdTotal(int likeAIdTotal) {
        LikeAIdTotal = likeAIdTotal;
    }
}
