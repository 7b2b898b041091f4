/*
 * Feed item for types 2603 and 2602 with question and answer summaries, counts, money and
 * nicknames parsed from JSON by Gson. The summary getters turn null into "". getMoney parses the
 * money text into a float, while getMoneyStr returns the raw text. getLogEventMap adds question
 * length and the answer and like counts to the map filled by the superclass. equals and hashCode
 * use the two summaries and qId on top of the superclass fields.
 */
package com.elveza.sdk.home.bean;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.elveza.android.util.JsonUtil2;
import com.elveza.sdk.home.FlowItemType;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 问股单条
 */
@FlowItemType(value = {2603, 2602})
public class QaItem extends BaseFlowItem {

    @Nullable String questionSummary;
    @Nullable String answerSummary;
    int answerTotal;
    // Kept as text from the JSON; getMoney parses it again on every call.
    @Nullable String money;
    @Nullable String qId;
    @Nullable String aId;
    int likeCount;
    @Nullable List<String> marks;
    /**	评论数, 预置-1 */
    int commentCount = -1;
    /** 是否显示状态 */
    boolean showingStatusType;
    /**	更新时间 */
    long updateTime;
    /** 摘要行要显示的元素(元素类型编号) */
    @Nullable List<Integer> showElements;

    // The nickname fields carry no @Nullable mark, but stay null when their keys are absent from
    // the JSON.
    @SerializedName("qNickname")
    String qNickname;

    @SerializedName("aNickname")
    String aNickname;

    @Override public Map<String, Object> getLogEventMap(int position) {
        // Super runs first, so keys put here replace any same-named ones it set. Example: summary
        // "Why now?" gives letterNum 8. picNum is always 0 for this item.
        super.getLogEventMap(position);
        if (questionSummary != null) {
            mLogContentsMap.put("letterNum", questionSummary.length());
        }
        mLogContentsMap.put("picNum", 0);
        mLogContentsMap.put("answer", answerTotal);
        mLogContentsMap.put("agree", likeCount);
        return mLogContentsMap;
    }

    @NonNull public String getQuestionSummary() {
        // A missing summary becomes "", so callers can use the result without a null check.
        if (questionSummary == null) {
            return "";
        }
        return questionSummary;
    }

    @NonNull public String getAnswerSummary() {
        if (answerSummary == null) {
            return "";
        }
        return answerSummary;
    }

    public int getAnswerTotal() {
        return answerTotal;
    }

    public float getMoney() {
        // Null or empty text gives 0, and "12.5" gives 12.5f. Text like "abc" throws
        // NumberFormatException, which is caught, printed, and also gives 0. A result of 0
        // therefore cannot tell a missing value from an invalid one.
        if(TextUtils.isEmpty(money)){
            return 0;
        }else{
            try {
                return Float.parseFloat(money);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return 0;
            }
        }
    }

    @Nullable
    public String getMoneyStr() {
        return money;
    }

    @Nullable
    public String getqId() {
        return qId;
    }

    @Nullable
    public String getaId() {
        return aId;
    }

    public int getLikeCount() {
        return likeCount;
    }

    @Nullable
    public List<String> getMarks() {
        return marks;
    }

    @Nullable public List<Integer> getShowElements() {
        return showElements;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public boolean isShowingStatusType() {
        return showingStatusType;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getqNickName() {
        return qNickname;
    }

    public void setqNickName(String qNickName) {
        this.qNickname = qNickName;
    }

    public String getaNickName() {
        return aNickname;
    }

    public void setaNickName(String aNickName) {
        this.aNickname = aNickName;
    }

    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        if (!super.equals(o)) return false;

        QaItem qaItem = (QaItem) o;

        if (questionSummary != null ? !questionSummary.equals(qaItem.questionSummary) : qaItem.questionSummary != null)
            return false;
        if (answerSummary != null ? !answerSummary.equals(qaItem.answerSummary) : qaItem.answerSummary != null)
            return false;
        // Only the summaries and qId decide equality here; aId, counts and nicknames do not.
        return qId != null ? qId.equals(qaItem.qId) : qaItem.qId == null;
    }

    @Override public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (questionSummary != null ? questionSummary.hashCode() : 0);
        result = 31 * result + (answerSummary != null ? answerSummary.hashCode() : 0);
        result = 31 * result + (qId != null ? qId.hashCode() : 0);
        return result;
    }

    @Override public BaseFlowItem[] parseItem(JSONObject jsonObject) {
        // Wraps whatever fromJson returns in a one-element array without a null check.
        QaItem qaItem = JsonUtil2.fromJson(jsonObject.toString(), QaItem.class);
        return new BaseFlowItem[]{qaItem};
    }

    // Private and mapped by name; reached only through the two accessors below.
    @SerializedName("readCount")
    private int readCount;

    public int getReadCount() {
        return readCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }
}
