package com.elveza.mars.im.bean;

public class QuestionResult implements java.io.Serializable {
    private Question questionInfo;
    private String correctItem;

    public QuestionResult(Question questionInfo, String correctItem) {
        this.questionInfo = questionInfo;
        this.correctItem = correctItem;
    }

    public Question getQuestionInfo() {
        return questionInfo;
    }

    public String getCorrectItem() {
        return correctItem;
    }
}
