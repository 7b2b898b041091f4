/*
 * Models a question-and-answer card of the old home feed, with question and answer summaries,
 * counts, an amount and a jump link. parse converts a JSON array of cards into a list and posts it
 * on the default EventBus as a successful HomeEvent.
 */
package com.elveza.sdk.home.bean.old;

import android.support.annotation.NonNull;

import com.elveza.android.util.JsonUtil2;
import com.elveza.sdk.home.HomeEvent;
import com.elveza.sdk.home.FlowItemType;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 问答
 */
@FlowItemType(2601)
public class HomeQAItem {
    float money;
    String answerSummary;
    int answerTotal;
    String answerUserId;
    String answerUserName;
    /**
     * qId starts with a single lowercase letter followed by a capital, which is why its getter is
     * spelled getqId.
     */
    String qId;
    String questionSummary;
    int readCount;
    long modifyDate;
    String jumpUrl;

    public String getQuestionSummary() {
        return questionSummary;
    }

    public float getMoney() {
        return money;
    }

    public long getModifyDate() {
        return modifyDate;
    }

    public int getAnswerTotal() {
        return answerTotal;
    }

    public String getAnswerSummary() {
        return answerSummary;
    }

    public String getAnswerUserId() {
        return answerUserId;
    }

    public int getReadCount() {
        return readCount;
    }

    public String getAnswerUserName() {
        return answerUserName;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getqId() {
        return qId;
    }

    /**
     * type is passed through unchanged as the event type, with the shared ext tag "home_old_flow".
     */
    public void parse(int type, @NonNull String data) {
        List<HomeQAItem> qaItems = JsonUtil2.fromJson(data, new TypeToken<List<HomeQAItem>>() {
        });
        EventBus.getDefault().post(new HomeEvent().type(type).ext("home_old_flow").data(qaItems).success());
    }
}
