/*
 * Holds one answer record as Gson reads it from JSON. Each field is bound to its JSON key by
 * @SerializedName, so the string in the annotation decides the mapping, not the Java name. Gson
 * fills the fields directly and leaves 0, 0.0 or null for any key the JSON omits. Dates stay as
 * text and status-like values stay as plain ints. The getters and setters only pass values through
 * for callers.
 */
package com.elveza.service.guba.bean.qa;

import com.google.gson.annotations.SerializedName;

/**
 * 类描述：回答列表<br>
 */
public class Answer {
    /**
     * AId and QId are long, so ids beyond the int maximum of 2147483647 read without loss. A
     * missing key leaves 0, which code using these ids cannot tell apart from a real 0.
     */
    @SerializedName("AId")
    private long AId; // Int64 Y 回答id
    @SerializedName("QId")
    private long QId; // Int64 Y 问题id
    @SerializedName("UserId")
    private long UserId; // Int64 问题发表的用户id
    @SerializedName("AppId")
    private String AppId; // String 客户端类型id
    @SerializedName("OSN")
    private String OSN; // String 来源系统名
    @SerializedName("Summary")
    private String Summary; // String 回答摘要
    /**
     * Money is a double, so an amount such as 12.5 is kept as sent, unlike the int Money in
     * DZData.
     */
    @SerializedName("Money")
    private double Money; // 问题金额
    @SerializedName("Content")
    private String Content; // String 问题内容
    /**
     * CreateDate and ModifyDate keep the raw text received; nothing here parses or checks them, so
     * any date handling falls to the code reading these fields.
     */
    @SerializedName("CreateDate")
    private String CreateDate; // Datetime 创建时间
    @SerializedName("ModifyDate")
    private String ModifyDate; // Datetime 修改时间
    /**
     * Status, IsBest, ApproveStatus, ComplainStatus and ShowingStatus are bare ints. Gson does not
     * check them against the codes listed beside them, so an unlisted value such as 7 is stored as
     * is and callers must cope with it.
     */
    @SerializedName("Status")
    private int Status; // Int32 Y 状态：1=删除，0=正常，回收站时=2
    @SerializedName("IsBest")
    private int IsBest; // Int32 Y 是否是最佳答案 1 = 是，0 = 否
    @SerializedName("ApproveStatus")
    private int ApproveStatus; // Int32 Y 审核状态：见AnswerStatusEnum枚举
    @SerializedName("ComplainStatus")
    private int ComplainStatus; // Int32 Y 申诉状态：见ComplainStatusEnum枚举
    @SerializedName("ShowingStatus")
    private int ShowingStatus; // Int32 Y 前端展示状态：0 = 正常、1 = 答疑、2 = 专家回答、3 = 主题
    @SerializedName("CheckedId")
    private long CheckedId; // Int64 Y 操作审批人ID
    /**
     * UserListStr keeps the joined text as one string; nothing here splits it, so "12+34" stays a
     * single value until a caller breaks it apart.
     */
    @SerializedName("UserListStr")
    private String UserListStr; // String String，多个+号间隔
    @SerializedName("CheckedName")
    private String CheckedName; // String Y 操作审核人姓名
    @SerializedName("CheckTime")
    private String CheckTime; // Datetime Y 操作审核时间
    @SerializedName("DeleteReason")
    private String DeleteReason; // String Y 删除原因
    /**
     * LikeCount and FakeLikeCount come from separate keys and nothing here combines them; any
     * total of the two is left to callers.
     */
    @SerializedName("LikeCount")
    private int LikeCount;// 点赞数
    /**
     * IsLike is an int flag rather than a boolean, so test it against 0 as its comment describes,
     * not against 1.
     */
    @SerializedName("IsLike")
    private int IsLike; // 是否点赞，0表示未点赞，其余表示已点赞
    @SerializedName("FakeLikeCount")
    private int FakeLikeCount;// 马甲号点赞数量
    @SerializedName("SetTop")
    private int SetTop; // 问题是否置顶，1 是置顶，2 未置顶
    /**
     * RuleID is read as a bare int, so a value outside the listed 0 to 5 is kept unchanged rather
     * than rejected.
     */
    @SerializedName("RuleID")
    private int RuleID; // 敏感词类型，0 = 无敏感词 1 = 红色，2 = 黄色，3 = 绿色，4 = 禁止，5 = 审核
    /**
     * TagGroup likewise keeps its separators, so "a|b" stays one string until a caller splits it.
     */
    @SerializedName("TagGroup")
    private String TagGroup; // String String，多个|号间隔
    @SerializedName("FineStatus")
    private int FineStatus; // Int32 关联法规审核，0 = 待审核、1 = 审核通过、2 = 审核不通过
    @SerializedName("StockCodeStr")
    private String StockCodeStr; // String 股票代码
    /**
     * The JSON keys Tag_Id and To_UserId differ from the field names. The fields can be renamed
     * freely, but the annotation strings must match the JSON keys exactly, or the value silently
     * stays 0.
     */
    @SerializedName("Tag_Id")
    private int TagId; // 关联话题id
    @SerializedName("ForwardType")
    private int ForwardType; // 会话来源，1 = 大V空间关注注入、2 = 个股论坛关注注入
    @SerializedName("To_UserId")
    private int ToUserId; // 提问目标用户

    /**
     * Gson sets fields by reflection and never calls these accessors, so any logic added to a
     * setter will not run while parsing.
     */
    public String getAppId() {
        return AppId;
    }

    public void setAppId(String appId) {
        this.AppId = appId;
    }

    public String getOSN() {
        return OSN;
    }

    public void setOSN(String oSN) {
        this.OSN = oSN;
    }

    public double getMoney() {
        return Money;
    }

    public void setMoney(double money) {
        this.Money = money;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        this.Content = content;
    }

    public int getApproveStatus() {
        return ApproveStatus;
    }

    public void setApproveStatus(int approveStatus) {
        this.ApproveStatus = approveStatus;
    }

    public int getComplainStatus() {
        return ComplainStatus;
    }

    public void setComplainStatus(int complainStatus) {
        this.ComplainStatus = complainStatus;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        this.Status = status;
    }

    public int getSetTop() {
        return SetTop;
    }

    public void setSetTop(int setTop) {
        this.SetTop = setTop;
    }

    public int getRuleID() {
        return RuleID;
    }

    public void setRuleID(int ruleID) {
        this.RuleID = ruleID;
    }

    public long getCheckedId() {
        return CheckedId;
    }

    public void setCheckedId(long checkedId) {
        this.CheckedId = checkedId;
    }

    public String getCheckedName() {
        return CheckedName;
    }

    public void setCheckedName(String checkedName) {
        this.CheckedName = checkedName;
    }

    public String getCheckTime() {
        return CheckTime;
    }

    public void setCheckTime(String checkTime) {
        this.CheckTime = checkTime;
    }

    public String getDeleteReason() {
        return DeleteReason;
    }

    public void setDeleteReason(String deleteReason) {
        this.DeleteReason = deleteReason;
    }

    public String getTagGroup() {
        return TagGroup;
    }

    public void setTagGroup(String tagGroup) {
        this.TagGroup = tagGroup;
    }

    public int getFineStatus() {
        return FineStatus;
    }

    public void setFineStatus(int fineStatus) {
        this.FineStatus = fineStatus;
    }

    public long getUserId() {
        return UserId;
    }

    public void setUserId(long userId) {
        this.UserId = userId;
    }

    public long getQId() {
        return QId;
    }

    public void setQId(long qId) {
        this.QId = qId;
    }

    public long getAId() {
        return AId;
    }

    public void setAId(long aId) {
        this.AId = aId;
    }

    public String getSummary() {
        return Summary;
    }

    public void setSummary(String summary) {
        this.Summary = summary;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String createDate) {
        this.CreateDate = createDate;
    }

    public String getModifyDate() {
        return ModifyDate;
    }

    public void setModifyDate(String modifyDate) {
        this.ModifyDate = modifyDate;
    }

    public int getIsBest() {
        return IsBest;
    }

    public void setIsBest(int isBest) {
        this.IsBest = isBest;
    }

    public int getIsLike() {
        return IsLike;
    }

    /**
     * The parameter shares the field's name, so the this. prefix is what writes the field; without
     * it, the assignment would only change the parameter. The setters below follow the same
     * pattern.
     */
    public void setIsLike(int IsLike) {
        this.IsLike = IsLike;
    }

    public int getLikeCount() {
        return LikeCount;
    }

    public void setLikeCount(int LikeCount) {
        this.LikeCount = LikeCount;
    }

    public int getFakeLikeCount() {
        return FakeLikeCount;
    }

    public void setFakeLikeCount(int FakeLikeCount) {
        this.FakeLikeCount = FakeLikeCount;
    }

    public int getShowingStatus() {
        return ShowingStatus;
    }

    public void setShowingStatus(int ShowingStatus) {
        this.ShowingStatus = ShowingStatus;
    }

    public int getTagId() {
        return TagId;
    }

    public void setTagId(int TagId) {
        this.TagId = TagId;
    }

    public int getForwardType() {
        return ForwardType;
    }

    public void setForwardType(int ForwardType) {
        this.ForwardType = ForwardType;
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

    public int getToUserId() {
        return ToUserId;
    }

    public void setToUserId(int ToUserId) {
        this.ToUserId = ToUserId;
    }
}
