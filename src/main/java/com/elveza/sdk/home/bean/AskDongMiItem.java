/*
 * Feed item registered under type value 3300 that holds a question, its answer and their times,
 * plus comment and read counts and a post id. It is built by deserializing the whole item JSON
 * with JsonUtil2. It extends the base log-event map with the length of the question text.
 */
package com.elveza.sdk.home.bean;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elveza.android.util.JsonUtil2;
import com.elveza.sdk.home.FlowItemType;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

import org.json.JSONObject;

@FlowItemType(value = 3300)
public class AskDongMiItem extends BaseFlowItem {
    @Nullable
    String answer;
    @Nullable
    String answerContent;
    long answerTime;
    @Nullable
    String questionContent;
    @Nullable
    String questionId;
    @Nullable
    String questionUser;
    long questionTime;
    /**
     * Starts at -1 rather than 0. If Gson builds the object through the implicit no-arg
     * constructor and the JSON has no commentCount key, the value stays -1, so callers can tell a
     * missing count from a real zero.
     */
    int commentCount = -1;
    @SerializedName("postId")
    private String postId;
    @SerializedName("readCount")
    private int readCount;
    @Override
    public BaseFlowItem[] parseItem(@NonNull JSONObject jsonObject) {
        // The JSON object is turned back into a string and mapped field by field onto a new
        // AskDongMiItem. The result is wrapped as the only element of the returned array.
        return new BaseFlowItem[]{JsonUtil2.fromJson(jsonObject.toString(),
                AskDongMiItem.class)};
    }

    @Nullable
    public String getQuestionContent() {
        return questionContent;
    }

    @Override
    @Nullable
    public String getSecurityName() {
        return securityName;
    }

    @Nullable
    public String getQuestionId() {
        return questionId;
    }

    public long getAnswerTime() {
        return answerTime;
    }

    @Nullable
    public String getAnswerContent() {
        return answerContent;
    }

    @Nullable
    public String getAnswer() {
        return answer;
    }

    @Override
    @Nullable
    public String getSecurityCode() {
        return securityCode;
    }


    public long getQuestionTime() {
        return questionTime;
    }

    @Nullable
    public String getQuestionUser() {
        return questionUser;
    }

    @NonNull
    @Override
    public Map<String, Object> getLogEventMap(int allCount) {
        // The super call creates the shared map on first use and fills Location, LocModuleKey and
        // letterFont. This override then adds letterNum, so a question "abcd" gives letterNum 4.
        // When questionContent is null, the key is left out rather than set to 0.
        super.getLogEventMap(allCount);
        if (questionContent != null) {
            mLogContentsMap.put("letterNum", questionContent.length());

        }
        return mLogContentsMap;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public int getReadCount() {
        return readCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }
}
