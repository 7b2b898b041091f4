/*
 * Holds one topic tag as Gson reads it: its id, display name and icon, three counters, two
 * timestamps kept as text, a sort key and a type code. Absent keys leave 0 or null.
 */
package com.elveza.service.guba.bean.qa;

import com.google.gson.annotations.SerializedName;

public class QATag {
    @SerializedName("TagId")
    private int TagId; // Int32
    @SerializedName("TagName")
    private String TagName; // String 标签名称
    @SerializedName("Img")
    private String Img; // String 标签icon
    /**
     * QuestionTotal, AnswerTotal and ReadTotal are int counts taken as sent. A JSON value above
     * 2147483647, or one with a fraction, makes Gson's int parsing throw.
     */
    @SerializedName("QuestionTotal")
    private int QuestionTotal; // Int32 总问题数
    @SerializedName("AnswerTotal")
    private int AnswerTotal; // Int32 总回答数
    /**
     * EITime and EUTime stay as raw strings, so comparing them sorts by text, which matches time
     * order only when both use one fixed-width format.
     */
    @SerializedName("EITime")
    private String EITime; // Datetime 创建时间
    @SerializedName("EUTime")
    private String EUTime; // Datetime 更新时间
    @SerializedName("ReadTotal")
    private int ReadTotal; // Int32 查看数
    /**
     * Nothing here sorts by SortNumber; callers that list tags in this order must sort on it
     * themselves.
     */
    @SerializedName("SortNumber")
    private int SortNumber; // Int32 排序号
    @SerializedName("Remark")
    private String Remark; // String 备注
    /**
     * QAType is a bare int code whose values are not listed in this class, so any value the JSON
     * sends is stored unchanged.
     */
    @SerializedName("QAType")
    private int QAType; // Int32 问答类型

    public int getTagId() {
        return TagId;
    }

    public void setTagId(int tagId) {
        this.TagId = tagId;
    }

    public String getTagName() {
        return TagName;
    }

    public void setTagName(String tagName) {
        this.TagName = tagName;
    }

    public String getImg() {
        return Img;
    }

    public void setImg(String img) {
        this.Img = img;
    }

    public int getQuestionTotal() {
        return QuestionTotal;
    }

    public void setQuestionTotal(int questionTotal) {
        this.QuestionTotal = questionTotal;
    }

    public int getAnswerTotal() {
        return AnswerTotal;
    }

    public void setAnswerTotal(int answerTotal) {
        this.AnswerTotal = answerTotal;
    }

    public String getEITime() {
        return EITime;
    }

    public void setEITime(String eITime) {
        this.EITime = eITime;
    }

    public String getEUTime() {
        return EUTime;
    }

    public void setEUTime(String eUTime) {
        this.EUTime = eUTime;
    }

    public int getReadTotal() {
        return ReadTotal;
    }

    public void setReadTotal(int readTotal) {
        this.ReadTotal = readTotal;
    }

    public int getSortNumber() {
        return SortNumber;
    }

    public void setSortNumber(int sortNumber) {
        this.SortNumber = sortNumber;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        this.Remark = remark;
    }

    public int getQAType() {
        return QAType;
    }

    public void setQAType(int qAType) {
        this.QAType = qAType;
    }

}
