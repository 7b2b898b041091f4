/*
 * Gathers the question, answer and tag lists from the QuestionList, AnswerList and TagList keys,
 * reading each element into its own type. Each list keeps the JSON array order and is null, not
 * empty, when its key is absent.
 */
package com.elveza.service.guba.bean.qa;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 类描述：实体数据<br>
 */
public class NativeData {
    @SerializedName("QuestionList")
    private List<QuestionList> QuestionList; // 问题列表
    @SerializedName("AnswerList")
    private List<AnswerList> AnswerList; // 回答列表
    @SerializedName("TagList")
    private List<QATag> TagList; // 标签列表


    public List<QuestionList> getQuestionList() {
        return QuestionList;
    }

    public void setQuestionList(List<QuestionList> questionList) {
        this.QuestionList = questionList;
    }

    public List<AnswerList> getAnswerList() {
        return AnswerList;
    }

    public void setAnswerList(List<AnswerList> answerList) {
        this.AnswerList = answerList;
    }

    public List<QATag> getTagList() {
        return TagList;
    }

    public void setTagList(List<QATag> tagList) {
        this.TagList = tagList;
    }
}
