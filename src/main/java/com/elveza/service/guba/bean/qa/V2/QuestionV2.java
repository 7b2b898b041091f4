/*
 * Holds one question record as Gson reads it from JSON, with each field bound to a key by its
 * SerializedName annotation and a plain getter and setter per field. There is no other logic. Keys
 * missing from the JSON leave ints and doubles at 0 and strings at null, so a stored 0 cannot be
 * told apart from an absent key. Implementing Serializable lets instances go through standard Java
 * serialization as they are.
 */
package com.elveza.service.guba.bean.qa.V2;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * No serialVersionUID is declared. Adding, removing or retyping a field therefore changes the
 * computed one, and copies serialized before the change no longer load.
 */
public class QuestionV2 implements Serializable {
    /**
     * Every key is fixed by SerializedName. Renaming a Java field leaves the JSON mapping
     * unchanged, while editing the string changes which key is read. Gson matches keys
     * case-sensitively.
     */
    @SerializedName("AnswerTotal")
    private int AnswerTotal;
    /**
     * The JSON key AnswererId differs in case from the field name AnswererID, and the accessor
     * pair keeps the field's ID spelling.
     */
    @SerializedName("AnswererId")
    private String AnswererID;
    @SerializedName("AnswererName")
    private String AnswererName;
    @SerializedName("ApproveStatus")
    private int approveStatus;
    @SerializedName("BestAnswerTotal")
    private int bestAnswerTotal;
    /**
     * This is a plain int, like most counters here. A JSON value with a fractional part fails
     * parsing instead of being truncated, unlike the double fields such as CountDown.
     */
    @SerializedName("ClosedPeriod")
    private int ClosedPeriod;
    @SerializedName("ContentLength")
    private int contentLength;
    /**
     * Declared double, so fractional values sent by the server are kept.
     */
    @SerializedName("CountDown")
    private double CountDown;
    /**
     * The date is kept as the server's string; nothing in this class parses or validates it.
     */
    @SerializedName("CreateDate")
    private String CreateDate;
    @SerializedName("DenyReason")
    private String DenyReason;
    @SerializedName("DenyTag")
    private String DenyTag;
    /**
     * Kept separate from ReadCount below; this class never combines the two.
     */
    @SerializedName("FakeReadCount")
    private int FakeReadCount;
    @SerializedName("GubaId")
    private String GubaId;
    /**
     * The key Guba_IDs maps to GubaIds as one string, not a list, so any splitting is left to
     * callers.
     */
    @SerializedName("Guba_IDs")
    private String GubaIds;
    @SerializedName("Guba_StockCode")
    private String GubaStockCode;
    /**
     * IsDenied, IsFav and IsLike are ints rather than booleans, so the JSON must carry numbers. A
     * true or false value makes Gson parsing fail.
     */
    @SerializedName("IsDenied")
    private int IsDenied;
    @SerializedName("IsFav")
    private int IsFav;
    @SerializedName("IsLike")
    private int isLike;
    @SerializedName("LikeCount")
    private int likeCount;
    @SerializedName("ModifyDate")
    private String ModifyDate;
    /**
     * Money and PeepMoney are doubles, so an amount like 0.1 is stored as the nearest binary
     * fraction. Sums and equality checks on them can differ slightly from the decimal value sent.
     */
    @SerializedName("Money")
    private double Money;
    @SerializedName("OpenStatus")
    private int openStatus;
    @SerializedName("PeepDesc")
    private String peepDesc;
    @SerializedName("PeepMoney")
    private double peepMoney;
    @SerializedName("QAVersion")
    private int QAVersion;
    /**
     * The key QId is read as a string even if the server sends a number.
     */
    @SerializedName("QId")
    private String QId;
    @SerializedName("ReadCount")
    private int ReadCount;
    @SerializedName("RewardMinute")
    private int RewardMinute;
    @SerializedName("SealedCount")
    private int sealedCount;
    @SerializedName("ShowingStatus")
    private int ShowingStatus;
    @SerializedName("StockCode")
    private String StockCode;
    @SerializedName("StockCodeStr")
    private String StockCodeStr;
    @SerializedName("Summary")
    private String Summary;
    @SerializedName("UserId")
    private String UserId;
    @SerializedName("UserListStr")
    private String UserListStr;
    /**
     * Named as a count but typed double, so a JSON integer reads fine and a fractional value is
     * kept as sent.
     */
    @SerializedName("ValidCount")
    private double validCount;
    /**
     * The time is kept as the raw string received, with no parsing.
     */
    @SerializedName("ValidStartTime")
    private String validStartTime;
    @SerializedName("ValidStatus")
    private int validStatus;
    @SerializedName("ValidatedPeriod")
    private int ValidatedPeriod;

    public String getAnswererID() {
        return this.AnswererID;
    }

    /**
     * Setters store the value as given, with no null or range check, so any string field can be
     * set back to null.
     */
    public void setAnswererID(String value) {
        this.AnswererID = value;
    }

    public String getAnswererName() {
        return this.AnswererName;
    }

    public void setAnswererName(String value) {
        this.AnswererName = value;
    }

    public int getAnswerTotal() {
        return this.AnswerTotal;
    }

    public void setAnswerTotal(int value) {
        this.AnswerTotal = value;
    }

    public int getClosedPeriod() {
        return this.ClosedPeriod;
    }

    public void setClosedPeriod(int value) {
        this.ClosedPeriod = value;
    }

    /**
     * Returns the stored value untouched; 0.0 also results when the CountDown key was absent.
     */
    public double getCountDown() {
        return this.CountDown;
    }

    public void setCountDown(double value) {
        this.CountDown = value;
    }

    public String getCreateDate() {
        return this.CreateDate;
    }

    public void setCreateDate(String value) {
        this.CreateDate = value;
    }

    public String getDenyReason() {
        return this.DenyReason;
    }

    public void setDenyReason(String value) {
        this.DenyReason = value;
    }

    public String getDenyTag() {
        return this.DenyTag;
    }

    public void setDenyTag(String value) {
        this.DenyTag = value;
    }

    public int getFakeReadCount() {
        return this.FakeReadCount;
    }

    public void setFakeReadCount(int value) {
        this.FakeReadCount = value;
    }

    public String getGubaId() {
        return this.GubaId;
    }

    public void setGubaId(String value) {
        this.GubaId = value;
    }

    public int getIsDenied() {
        return this.IsDenied;
    }

    public void setIsDenied(int value) {
        this.IsDenied = value;
    }

    public int getIsFav() {
        return this.IsFav;
    }

    public void setIsFav(int value) {
        this.IsFav = value;
    }

    public String getModifyDate() {
        return this.ModifyDate;
    }

    public void setModifyDate(String value) {
        this.ModifyDate = value;
    }

    public double getMoney() {
        return this.Money;
    }

    public void setMoney(double value) {
        this.Money = value;
    }

    public int getQAVersion() {
        return this.QAVersion;
    }

    public void setQAVersion(int value) {
        this.QAVersion = value;
    }

    public String getQId() {
        return this.QId;
    }

    public void setQId(String value) {
        this.QId = value;
    }

    public int getReadCount() {
        return this.ReadCount;
    }

    public void setReadCount(int value) {
        this.ReadCount = value;
    }

    public int getRewardMinute() {
        return this.RewardMinute;
    }

    public void setRewardMinute(int value) {
        this.RewardMinute = value;
    }

    public int getSealedCount() {
        return this.sealedCount;
    }

    public void setSealedCount(int sealedCount) {
        this.sealedCount = sealedCount;
    }

    public int getShowingStatus() {
        return this.ShowingStatus;
    }

    public void setShowingStatus(int value) {
        this.ShowingStatus = value;
    }

    public String getStockCode() {
        return this.StockCode;
    }

    public void setStockCode(String value) {
        this.StockCode = value;
    }

    public String getStockCodeStr() {
        return this.StockCodeStr;
    }

    public void setStockCodeStr(String value) {
        this.StockCodeStr = value;
    }

    public String getSummary() {
        return this.Summary;
    }

    public void setSummary(String value) {
        this.Summary = value;
    }

    public String getUserId() {
        return this.UserId;
    }

    public void setUserId(String value) {
        this.UserId = value;
    }

    public String getUserListStr() {
        return this.UserListStr;
    }

    public void setUserListStr(String value) {
        this.UserListStr = value;
    }

    public int getValidatedPeriod() {
        return this.ValidatedPeriod;
    }

    public void setValidatedPeriod(int value) {
        this.ValidatedPeriod = value;
    }

    public double getValidCount() {
        return this.validCount;
    }

    public void setValidCount(double validCount) {
        this.validCount = validCount;
    }

    public int getOpenStatus() {
        return this.openStatus;
    }

    public void setOpenStatus(int openStatus) {
        this.openStatus = openStatus;
    }

    public int getValidStatus() {
        return this.validStatus;
    }

    public void setValidStatus(int validStatus) {
        this.validStatus = validStatus;
    }

    public int getApproveStatus() {
        return this.approveStatus;
    }

    public void setApproveStatus(int approveStatus) {
        this.approveStatus = approveStatus;
    }

    public int getBestAnswerTotal() {
        return this.bestAnswerTotal;
    }

    public void setBestAnswerTotal(int bestAnswerTotal) {
        this.bestAnswerTotal = bestAnswerTotal;
    }

    public int getContentLength() {
        return this.contentLength;
    }

    public void setContentLength(int contentLength) {
        this.contentLength = contentLength;
    }

    public String getGubaIds() {
        return this.GubaIds;
    }

    public void setGubaIds(String value) {
        this.GubaIds = value;
    }

    public String getGubaStockCode() {
        return this.GubaStockCode;
    }

    public void setGubaStockCode(String value) {
        this.GubaStockCode = value;
    }

    public int getIsLike() {
        return this.isLike;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public int getLikeCount() {
        return this.likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public String getPeepDesc() {
        return this.peepDesc;
    }

    public void setPeepDesc(String peepDesc) {
        this.peepDesc = peepDesc;
    }

    public double getPeepMoney() {
        return this.peepMoney;
    }

    public void setPeepMoney(double peepMoney) {
        this.peepMoney = peepMoney;
    }

    public String getValidStartTime() {
        return this.validStartTime;
    }

    public void setValidStartTime(String validStartTime) {
        this.validStartTime = validStartTime;
    }
}
