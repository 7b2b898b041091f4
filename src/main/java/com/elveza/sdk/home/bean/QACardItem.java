/*
 * Serializable feed card for type 4600 holding one question, a list of answers and a share-limit
 * flag, all mapped from JSON keys by Gson annotations. parseItem builds a new card from the JSON
 * text and returns it in a one-element array, or null when fromJson gives null. CardQuestion and
 * CardAnswer are flat records. Several keys, such as qId, qUid, updateTime, likeCount, readCount
 * and money, appear in both, and each copy is filled from its own JSON object.
 */
package com.elveza.sdk.home.bean;

import android.support.annotation.NonNull;

import com.elveza.android.util.JsonUtil2;
import com.elveza.sdk.home.FlowItemType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

@FlowItemType(value = 4600)
public class QACardItem extends BaseFlowItem implements Serializable {

    @SerializedName("isLimitShare")
    public boolean isLimitShare;
    /**
     * Read from the JSON key "question", not "cardQuestion".
     */
    @SerializedName("question")
    public CardQuestion cardQuestion;
    @SerializedName("answerList")
    public List<CardAnswer> answerList;

    @Override
    public BaseFlowItem[] parseItem(@NonNull JSONObject jsonObject) {
        QACardItem qaCardItem = JsonUtil2.fromJson(jsonObject.toString(), QACardItem.class);
        // A null parse result yields null rather than an empty array.
        if (null != qaCardItem) {
            return new BaseFlowItem[]{qaCardItem};
        } else {
            return null;
        }

    }

    public static class CardQuestion implements Serializable {

        @SerializedName("questionSummary")
        public String questionSummary;
        @SerializedName("updateTime")
        public long updateTime;
        @SerializedName("qId")
        public String qId;
        @SerializedName("answerTotal")
        public int answerTotal;
        @SerializedName("qUid")
        public String qUid;
        @SerializedName("qNickname")
        public String qNickname;
        @SerializedName("showingStatusType")
        public boolean showingStatusType;

        @SerializedName("likeCount")
        public int likeCount;

        @SerializedName("readCount")
        public int readCount;

        /**
         * 悬赏金额
         */
        @SerializedName("money")
        public double money;

        /**
         * 问题作者的机构类型
         */
        @SerializedName("qOrganizationType")
        public String qOrganizationType;

    }

    /**
     * Each answer repeats question-side fields (questionSummary, qId, qUid, qOrganizationType)
     * alongside its own aId, aUid, aNickname and aOrganizationType.
     */
    public static class CardAnswer implements Serializable {

        @SerializedName("answerTotal")
        public int answerTotal;
        @SerializedName("updateTime")
        public long updateTime;
        @SerializedName("questionSummary")
        public String questionSummary;
        @SerializedName("qId")
        public String qId;
        @SerializedName("answerSummary")
        public String answerSummary;
        @SerializedName("likeCount")
        public int likeCount;
        @SerializedName("aUid")
        public String aUid;
        @SerializedName("showingStatusType")
        public boolean showingStatusType;

        @SerializedName("aId")
        public String aId;
        @SerializedName("money")
        public double money;
        @SerializedName("qUid")
        public String qUid;
        @SerializedName("commentCount")
        public int commentCount;
        @SerializedName("readCount")
        public int readCount;
        @SerializedName("aNickname")
        public String aNickname;
        @SerializedName("qOrganizationType")
        public String qOrganizationType;
        @SerializedName("aOrganizationType")
        public String aOrganizationType;


    }
}
