package com.elveza.mars.im.bean;

import java.util.List;

public class Question implements java.io.Serializable {
    private long time;
    private List<QuestionItem> items;
    private String content;
    private String id;
    private String questionId;

    public Question(String id, String content, List<QuestionItem> items, String questionId, long time) {
        this.id = id;
        this.content = content;
        this.items = items;
        this.questionId = questionId;
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    public List<QuestionItem> getItems() {
        return items;
    }

    public String getContent() {
        return content;
    }

    public String getId() {
        return id;
    }

    public String getQuestionId() {
        return questionId;
    }
}
