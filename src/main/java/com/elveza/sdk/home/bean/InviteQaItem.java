/*
 * Flow item used for both types 2604 and 2605, carrying a question and its answer: ids, uids and
 * nicknames for each side, summaries, counts, an open status, money values and an update time. No
 * field has @SerializedName, so each JSON key must match its Java field name exactly, including
 * case. Only getters are exposed, and not every field has one.
 */
package com.elveza.sdk.home.bean;

import android.support.annotation.NonNull;

import com.elveza.android.util.JsonUtil2;
import com.elveza.sdk.home.FlowItemType;

import org.json.JSONObject;

@FlowItemType(value = {2604, 2605})
public class InviteQaItem extends BaseFlowItem {

    String qId;
    String qUid;
    String qNickname;
    String aId;
    String aUid;
    String aNickname;
    String peepDesc;
    int openStatus;
    String peepMoney;

    boolean limit;
    int readCount;
    int likeCount;
    int aContentLength;

    String questionSummary;
    String answerSummary;

    long updateTime;
    float money;

    public String getaUid() {
        return aUid;
    }

    public String getQuestionSummary() {
        return questionSummary;
    }

    public int getOpenStatus() {
        return openStatus;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getqUid() {
        return qUid;
    }

    public int getReadCount() {
        return readCount;
    }

    public String getqId() {
        return qId;
    }

    public String getaNickname() {
        return aNickname;
    }

    public int getaContentLength() {
        return aContentLength;
    }

    public float getMoney() {
        return money;
    }

    public String getAnswerSummary() {
        return answerSummary;
    }

    public boolean isLimit() {
        return limit;
    }

    public String getqNickname() {
        return qNickname;
    }

    public String getaId() {
        return aId;
    }

    public String getPeepDesc() {
        return peepDesc;
    }

    // Parses the JSON into a new instance and wraps it in a one-element array without a null
    // check, unlike the other parsers here, so when fromJson gives null the array holds that null
    // instead of the method returning null.
    @Override
    public BaseFlowItem[] parseItem(@NonNull JSONObject jsonObject) {
        return new BaseFlowItem[]{JsonUtil2.fromJson(jsonObject.toString(), InviteQaItem.class)
        };

    }
}
