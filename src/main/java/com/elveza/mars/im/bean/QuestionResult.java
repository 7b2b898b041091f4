package com.elveza.mars.im.bean;

public class QuestionResult implements java.io.Serializable {
    private Question questionInfo;
    private String correctItem;

    public Question getQuestionInfo() {
        return questionInfo;
    }

    public String getCorrectItem() {
        return correctItem;
    }
}
