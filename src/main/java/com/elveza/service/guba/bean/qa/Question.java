/*
 * Holds one question record read from JSON. Each @SerializedName pins the JSON key, so Gson fills
 * the fields directly by reflection, and the getters and setters serve only Java callers. A key
 * missing from the payload leaves its field at the Java default: 0 for numbers and null for
 * strings. Unlike the V2 beans, the class does not implement Serializable, so it cannot be written
 * with Java object streams.
 */
package com.elveza.service.guba.bean.qa;

import com.google.gson.annotations.SerializedName;

public class Question {

    /**
     * The key is matched case-sensitively, so renaming the field is harmless but editing the
     * annotation string breaks the mapping. The id here is a long, while AnswerV2 keeps its QId as
     * a String.
     */
    @SerializedName("QId")
    private long QId;
    @SerializedName("UserId")
    private long UserId;
    @SerializedName("Summary")
    private String Summary;
    /**
     * A double, so fractional amounts such as 0.5 parse; DZInfo holds its Money as an int.
     */
    @SerializedName("Money")
    private double Money;
    @SerializedName("AnswerTotal")
    private int AnswerTotal;
    @SerializedName("ReadCount")
    private int ReadCount;
    @SerializedName("FakeReadCount")
    private int FakeReadCount;
    @SerializedName("ShowingStatus")
    private int ShowingStatus;
    /**
     * Dates stay as the raw text that was sent; nothing here parses them or handles time zones.
     */
    @SerializedName("CreateDate")
    private String CreateDate;
    @SerializedName("ModifyDate")
    private String ModifyDate;
    @SerializedName("RewardMinute")
    private int RewardMinute;
    @SerializedName("CountDown")
    private double CountDown;
    @SerializedName("StockCodeStr")
    private String StockCodeStr;
    @SerializedName("UserListStr")
    private String UserListStr;
    /**
     * An int flag rather than a boolean, so the payload must send a number; Gson does not read a
     * JSON true or false into an int.
     */
    @SerializedName("IsFav")
    private int IsFav;

    public long getQId() {
        return QId;
    }

    public void setQId(long QId) {
        this.QId = QId;
    }

    public long getUserId() {
        return UserId;
    }

    public void setUserId(long UserId) {
        this.UserId = UserId;
    }

    public String getSummary() {
        return Summary;
    }

    public void setSummary(String Summary) {
        this.Summary = Summary;
    }

    public double getMoney() {
        return Money;
    }

    public void setMoney(double Money) {
        this.Money = Money;
    }

    public int getAnswerTotal() {
        return AnswerTotal;
    }

    public void setAnswerTotal(int AnswerTotal) {
        this.AnswerTotal = AnswerTotal;
    }

    public int getReadCount() {
        return ReadCount;
    }

    public void setReadCount(int ReadCount) {
        this.ReadCount = ReadCount;
    }

    public int getFakeReadCount() {
        return FakeReadCount;
    }

    public void setFakeReadCount(int FakeReadCount) {
        this.FakeReadCount = FakeReadCount;
    }

    public int getShowingStatus() {
        return ShowingStatus;
    }

    public void setShowingStatus(int ShowingStatus) {
        this.ShowingStatus = ShowingStatus;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String CreateDate) {
        this.CreateDate = CreateDate;
    }

    public String getModifyDate() {
        return ModifyDate;
    }

    public void setModifyDate(String ModifyDate) {
        this.ModifyDate = ModifyDate;
    }

    public int getRewardMinute() {
        return RewardMinute;
    }

    public void setRewardMinute(int RewardMinute) {
        this.RewardMinute = RewardMinute;
    }

    public double getCountDown() {
        return CountDown;
    }

    public void setCountDown(double CountDown) {
        this.CountDown = CountDown;
    }

    public String getStockCodeStr() {
        return StockCodeStr;
    }

    public void setStockCodeStr(String StockCodeStr) {
        this.StockCodeStr = StockCodeStr;
    }

    public String getUserListStr() {
        return UserListStr;
    }

    public void setUserListStr(String UserListStr) {
        this.UserListStr = UserListStr;
    }

    public int getIsFav() {
        return IsFav;
    }

    public void setIsFav(int IsFav) {
        this.IsFav = IsFav;
    }

}
