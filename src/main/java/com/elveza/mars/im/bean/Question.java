package com.elveza.mars.im.bean;

import java.util.List;

public class Question implements java.io.Serializable {
    private int time;
    private List<QuestionItem> items;
    private String content;
    private String id;
    private String questionId;

    public int getTime() {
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
