/*
 * Gson-mapped limits and page addresses for the question-and-answer feature: reward bounds,
 * minimum and maximum word counts for questions and answers, several URLs and a list of reward
 * options. The five URL getters without Origin in their name ignore the parsed fields and return
 * the current values held by QAConfig. getOriginApiUrl, getOriginReturnUrl,
 * getOriginQaMessagePageUrl, getQriginQaListPageUrl and getOriginGetMyAnswerTotalUrl return what
 * was parsed from JSON. The URL fields have no setters, so only Gson fills them.
 */
package com.elveza.home.bean;

import com.elveza.config.QAConfig;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 问答系统
 */
public class QAConfigData {
    /**
     * 悬赏
     */
    @SerializedName("Attach")
    private int attach;
    /**
     * The reward bounds and the word limits below are ints, so a missing key leaves them at 0.
     */
    @SerializedName("Reward_Min")
    private int rewardMin;
    @SerializedName("Reward_Max")
    private int rewardMax;
    /**
     * 每个问题最小输入文本
     */
    @SerializedName("QuestionWords_Min")
    private int questionWordsMin;
    /**
     * 每个问题最大输入文本
     */
    @SerializedName("QuestionWords_Max")
    private int questionWordsMax;
    /**
     * 每个回答最小输入文本
     */
    @SerializedName("AnswerWords_Min")
    private int answerWordsMin;
    /**
     * 每个回答最大输入文本
     */
    @SerializedName("AnswerWords_Max")
    private int answerWordsMax;
    /**
     * ApiUrl
     */
    @SerializedName("ApiUrl")
    private String apiUrl;
    /**
     * 提问返回放入地址
     */
    @SerializedName("ReturnUrl")
    private String returnUrl;
    /**
     * 问答主页消息
     */
    @SerializedName("QAMessagePageUrl")
    private String qaMessagePageUrl;
    /**
     * 问答列表
     */
    @SerializedName("QAListPageUrl")
    private String qaListPageUrl;
    /**
     * 我的回答总数
     */
    @SerializedName("GetMyAnswerTotalUrl")
    private String getMyAnswerTotalUrl;
    /**
     * 选项
     */
    @SerializedName("options")
    private ArrayList<QARewards> rewards;

    public int getAttach() {
        return attach;
    }

    public void setAttach(int attach) {
        this.attach = attach;
    }

    public int getRewardMin() {
        return rewardMin;
    }

    public void setRewardMin(int rewardMin) {
        this.rewardMin = rewardMin;
    }

    public int getRewardMax() {
        return rewardMax;
    }

    public void setRewardMax(int rewardMax) {
        this.rewardMax = rewardMax;
    }

    public int getQuestionWordsMin() {
        return questionWordsMin;
    }

    public void setQuestionWordsMin(int questionWordsMin) {
        this.questionWordsMin = questionWordsMin;
    }

    public int getQuestionWordsMax() {
        return questionWordsMax;
    }

    public void setQuestionWordsMax(int questionWordsMax) {
        this.questionWordsMax = questionWordsMax;
    }

    public int getAnswerWordsMin() {
        return answerWordsMin;
    }

    public void setAnswerWordsMin(int answerWordsMin) {
        this.answerWordsMin = answerWordsMin;
    }

    public int getAnswerWordsMax() {
        return answerWordsMax;
    }

    public void setAnswerWordsMax(int answerWordsMax) {
        this.answerWordsMax = answerWordsMax;
    }

    public String getApiUrl() {
        // Returns QAConfig.addQuestionUrl rather than the parsed ApiUrl field; getOriginApiUrl
        // gives the parsed value.
        return QAConfig.addQuestionUrl.get();
    }

    public String getOriginApiUrl() {
        return apiUrl;
    }

    public String getReturnUrl() {
        // Reads QAConfig.returnUrl, so the result can differ from the parsed ReturnUrl.
        return QAConfig.returnUrl.get();
    }

    public String getOriginReturnUrl() {
        return returnUrl;
    }

    public String getQaMessagePageUrl() {
        // Reads QAConfig.QAMessagePageUrl rather than the parsed QAMessagePageUrl field.
        return QAConfig.QAMessagePageUrl.get();
    }

    public String getOriginQaMessagePageUrl() {
        return qaMessagePageUrl;
    }

    public String getQaListPageUrl() {
        // Paired with getQriginQaListPageUrl, which returns the parsed QAListPageUrl.
        return QAConfig.QAListPageUrl.get();
    }

    public String getQriginQaListPageUrl() {
        return qaListPageUrl;
    }

    public String getGetMyAnswerTotalUrl() {
        // Reads QAConfig.getMyAnswerTotalUrl rather than the parsed GetMyAnswerTotalUrl field.
        return QAConfig.getMyAnswerTotalUrl.get();
    }

    public String getOriginGetMyAnswerTotalUrl() {
        return getMyAnswerTotalUrl;
    }

    public ArrayList<QARewards> getRewards() {
        // Null when the options key is absent; the list is returned by reference.
        return rewards;
    }

    public void setRewards(ArrayList<QARewards> rewards) {
        this.rewards = rewards;
    }

    public class QARewards {
        /**
         * Money is kept as the string received, not converted to a number.
         */
        @SerializedName("Text")
        private String text;
        @SerializedName("Money")
        private String money;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }
    }
}
