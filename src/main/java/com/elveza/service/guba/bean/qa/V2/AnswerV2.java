/*
 * Holds a single answer as parsed from JSON, one field per key, with @SerializedName fixing each
 * key so the Java names can differ from the payload. It is reached through AnswerUserV2, which
 * sits inside the AnswerListV2, QuestionListV2 and Invite entries that NativeDataV2 collects. Most
 * ids here are Strings, which Gson fills from either a JSON string or a number, keeping the number
 * as its text. The class only stores values: getters and setters add no checks, and absent keys
 * leave 0 or null.
 */
package com.elveza.service.guba.bean.qa.V2;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AnswerV2 implements Serializable {

    /**
     * AId, AppId and the other String ids accept a JSON number or string alike. Comparing them
     * with the long ids in Question needs an explicit conversion.
     */
    @SerializedName("AId")
    private String AId;
    @SerializedName("AppId")
    private String AppId;
    /**
     * The status and flag fields in this class are plain ints, so the payload must send numbers. A
     * missing key reads as 0, which cannot be told apart from a 0 that was sent.
     */
    @SerializedName("ApproveStatus")
    private int ApproveStatus;
    /**
     * CheckedId is a long, unlike the String ids around it, so a non-numeric value under this key
     * makes parsing fail.
     */
    @SerializedName("CheckedId")
    private long CheckedId;
    @SerializedName("CheckedName")
    private String CheckedName;
    /**
     * CheckTime, CreateDate and ModifyDate keep the raw date text; nothing here parses or orders
     * them.
     */
    @SerializedName("CheckTime")
    private String CheckTime;
    @SerializedName("ComplainStatus")
    private int ComplainStatus;
    @SerializedName("Content")
    private String Content;
    @SerializedName("CreateDate")
    private String CreateDate;
    @SerializedName("DeleteReason")
    private String DeleteReason;
    /**
     * FakeLikeCount and LikeCount arrive as separate numbers; no total is computed here.
     */
    @SerializedName("FakeLikeCount")
    private int FakeLikeCount;
    @SerializedName("FineStatus")
    private int FineStatus;
    @SerializedName("ForwardType")
    private int ForwardType;
    /**
     * These field names keep the underscore of their keys. The key Guba_CommentsId differs in case
     * from the field name Guba_CommentsID, and only the annotation value has to match the payload.
     */
    @SerializedName("Guba_CommentsAmount")
    private int Guba_CommentsAmount;
    @SerializedName("Guba_CommentsId")
    private String Guba_CommentsID;
    @SerializedName("GubaId")
    private String GubaID;
    @SerializedName("IsBest")
    private int IsBest;
    /**
     * The field is the lowercase isFav while the key is IsFav; Gson goes by the annotation, and
     * getIsFav and setIsFav work on this field.
     */
    @SerializedName("IsFav")
    private int isFav;
    @SerializedName("IsLike")
    private int IsLike;
    @SerializedName("LikeCount")
    private int LikeCount;
    @SerializedName("ModifyDate")
    private String ModifyDate;
    /**
     * Money and peepMoney are doubles, so amounts such as 1.5 parse as sent, subject to binary
     * floating-point rounding.
     */
    @SerializedName("Money")
    private double Money;
    @SerializedName("OSN")
    private String OSN;
    @SerializedName("OsName")
    private String OsName;
    @SerializedName("QAVersion")
    private int QAVersion;
    /**
     * QId and QUserID hold the question side as text; Question holds its QId as a long.
     */
    @SerializedName("QId")
    private String QId;
    @SerializedName("QUserID")
    private String QUserID;
    /**
     * RuleID, like CheckedId, is a long, so its key must carry a numeric value.
     */
    @SerializedName("RuleID")
    private long RuleID;
    @SerializedName("SetTop")
    private int SetTop;
    @SerializedName("ShowingStatus")
    private int ShowingStatus;
    @SerializedName("Status")
    private int Status;
    @SerializedName("StockCode")
    private String StockCode;
    @SerializedName("StockCodeStr")
    private String StockCodeStr;
    @SerializedName("Summary")
    private String Summary;
    /**
     * Tag_Id and To_UserId lose their underscores in the Java names, while the keys keep them, so
     * a search for the JSON name must look at the annotations.
     */
    @SerializedName("Tag_Id")
    private String TagId;
    @SerializedName("TagGroup")
    private String TagGroup;
    @SerializedName("To_UserId")
    private String ToUserId;
    @SerializedName("UserId")
    private String UserId;
    @SerializedName("UserListStr")
    private String UserListStr;
    /**
     * The peep fields use lowercase Java names against capitalized keys. isPeep and isShowPeep are
     * int flags that read as 0 when absent.
     */
    @SerializedName("IsPeep")
    private int isPeep;
    @SerializedName("PeepTotal")
    private int peepTotal;
    @SerializedName("PeepMoney")
    private double peepMoney;
    @SerializedName("IsShowPeep")
    private int isShowPeep;
    @SerializedName("PeepDesc")
    private String peepDesc;
    /**
     * This value comes from the payload, not from Content, so the two can disagree, for example
     * after setContent is called without setContentLength.
     */
    @SerializedName("ContentLength")
    private int contentLength;//content长度
    /**
     * Guba_Ids and Guba_StockCode map to GubaIds and GubaStockCode without underscores, and both
     * stay as unsplit strings.
     */
    @SerializedName("Guba_Ids")
    private String GubaIds;//股吧
    @SerializedName("Guba_StockCode") // guba_stockcode股吧代码
    private String GubaStockCode;//股吧代码
    @SerializedName("ReadCount")
    private int readCount;//阅读量

    /**
     * Getters return the stored value as is, so a String id is null when its key was absent.
     */
    public String getAId() {
        return AId;
    }

    public void setAId(String AId) {
        this.AId = AId;
    }

    public String getAppId() {
        return AppId;
    }

    public void setAppId(String AppId) {
        this.AppId = AppId;
    }

    public int getApproveStatus() {
        return ApproveStatus;
    }

    public void setApproveStatus(int ApproveStatus) {
        this.ApproveStatus = ApproveStatus;
    }

    public long getCheckedId() {
        return CheckedId;
    }

    public void setCheckedId(long CheckedId) {
        this.CheckedId = CheckedId;
    }

    public String getCheckedName() {
        return CheckedName;
    }

    public void setCheckedName(String CheckedName) {
        this.CheckedName = CheckedName;
    }

    public String getCheckTime() {
        return CheckTime;
    }

    public void setCheckTime(String CheckTime) {
        this.CheckTime = CheckTime;
    }

    public int getComplainStatus() {
        return ComplainStatus;
    }

    public void setComplainStatus(int ComplainStatus) {
        this.ComplainStatus = ComplainStatus;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String CreateDate) {
        this.CreateDate = CreateDate;
    }

    public String getDeleteReason() {
        return DeleteReason;
    }

    public void setDeleteReason(String DeleteReason) {
        this.DeleteReason = DeleteReason;
    }

    public int getFakeLikeCount() {
        return FakeLikeCount;
    }

    public void setFakeLikeCount(int FakeLikeCount) {
        this.FakeLikeCount = FakeLikeCount;
    }

    public int getFineStatus() {
        return FineStatus;
    }

    public void setFineStatus(int FineStatus) {
        this.FineStatus = FineStatus;
    }

    public int getForwardType() {
        return ForwardType;
    }

    public void setForwardType(int ForwardType) {
        this.ForwardType = ForwardType;
    }

    public int getGuba_CommentsAmount() {
        return Guba_CommentsAmount;
    }

    public void setGuba_CommentsAmount(int Guba_CommentsAmount) {
        this.Guba_CommentsAmount = Guba_CommentsAmount;
    }

    public String getGuba_CommentsID() {
        return Guba_CommentsID;
    }

    public void setGuba_CommentsID(String Guba_CommentsID) {
        this.Guba_CommentsID = Guba_CommentsID;
    }

    public String getGubaID() {
        return GubaID;
    }

    public void setGubaID(String GubaID) {
        this.GubaID = GubaID;
    }

    public int getIsBest() {
        return IsBest;
    }

    public void setIsBest(int IsBest) {
        this.IsBest = IsBest;
    }

    public int getIsFav() {
        return isFav;
    }

    public void setIsFav(int isFav) {
        this.isFav = isFav;
    }

    public int getIsLike() {
        return IsLike;
    }

    public void setIsLike(int IsLike) {
        this.IsLike = IsLike;
    }

    public int getLikeCount() {
        return LikeCount;
    }

    public void setLikeCount(int LikeCount) {
        this.LikeCount = LikeCount;
    }

    public String getModifyDate() {
        return ModifyDate;
    }

    public void setModifyDate(String ModifyDate) {
        this.ModifyDate = ModifyDate;
    }

    public double getMoney() {
        return Money;
    }

    public void setMoney(double Money) {
        this.Money = Money;
    }

    public String getOSN() {
        return OSN;
    }

    public void setOSN(String OSN) {
        this.OSN = OSN;
    }

    public String getOsName() {
        return OsName;
    }

    public void setOsName(String OsName) {
        this.OsName = OsName;
    }

    public int getQAVersion() {
        return QAVersion;
    }

    public void setQAVersion(int QAVersion) {
        this.QAVersion = QAVersion;
    }

    public String getQId() {
        return QId;
    }

    public void setQId(String QId) {
        this.QId = QId;
    }

    public String getQUserID() {
        return QUserID;
    }

    public void setQUserID(String QUserID) {
        this.QUserID = QUserID;
    }

    public long getRuleID() {
        return RuleID;
    }

    public void setRuleID(long RuleID) {
        this.RuleID = RuleID;
    }

    public int getSetTop() {
        return SetTop;
    }

    public void setSetTop(int SetTop) {
        this.SetTop = SetTop;
    }

    public int getShowingStatus() {
        return ShowingStatus;
    }

    public void setShowingStatus(int ShowingStatus) {
        this.ShowingStatus = ShowingStatus;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int Status) {
        this.Status = Status;
    }

    public String getStockCode() {
        return StockCode;
    }

    public void setStockCode(String StockCode) {
        this.StockCode = StockCode;
    }

    public String getStockCodeStr() {
        return StockCodeStr;
    }

    public void setStockCodeStr(String StockCodeStr) {
        this.StockCodeStr = StockCodeStr;
    }

    public String getSummary() {
        return Summary;
    }

    public void setSummary(String Summary) {
        this.Summary = Summary;
    }

    public String getTagId() {
        return TagId;
    }

    public void setTagId(String TagId) {
        this.TagId = TagId;
    }

    public String getTagGroup() {
        return TagGroup;
    }

    public void setTagGroup(String TagGroup) {
        this.TagGroup = TagGroup;
    }

    public String getToUserId() {
        return ToUserId;
    }

    public void setToUserId(String ToUserId) {
        this.ToUserId = ToUserId;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String UserId) {
        this.UserId = UserId;
    }

    public String getUserListStr() {
        return UserListStr;
    }

    public void setUserListStr(String UserListStr) {
        this.UserListStr = UserListStr;
    }

    public int getIsPeep() {
        return isPeep;
    }

    public void setIsPeep(int isPeep) {
        this.isPeep = isPeep;
    }


    public int getPeepTotal() {
        return peepTotal;
    }

    public void setPeepTotal(int peepTotal) {
        this.peepTotal = peepTotal;
    }

    public double getPeepMoney() {
        return peepMoney;
    }

    public void setPeepMoney(double peepMoney) {
        this.peepMoney = peepMoney;
    }


    public int getIsShowPeep() {
        return isShowPeep;
    }

    public void setIsShowPeep(int isShowPeep) {
        this.isShowPeep = isShowPeep;
    }


    public String getPeepDesc() {
        return peepDesc;
    }

    public void setPeepDesc(String peepDesc) {
        this.peepDesc = peepDesc;
    }


    public int getContentLength() {
        return contentLength;
    }

    public void setContentLength(int contentLength) {
        this.contentLength = contentLength;
    }

    public String getGubaIds() {
        return GubaIds;
    }

    /**
     * The parameter gubaIds differs from the field GubaIds only by case, which is why the
     * unqualified assignment reaches the field. A parameter renamed to GubaIds would assign to
     * itself.
     */
    public void setGubaIds(String gubaIds) {
        GubaIds = gubaIds;
    }


    public String getGubaStockCode() {
        return GubaStockCode;
    }

    /**
     * Same pattern as setGubaIds: the lowercase parameter name is what keeps this assignment
     * pointing at the field.
     */
    public void setGubaStockCode(String gubaStockCode) {
        GubaStockCode = gubaStockCode;
    }

    public int getReadCount() {
        return readCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }
}
