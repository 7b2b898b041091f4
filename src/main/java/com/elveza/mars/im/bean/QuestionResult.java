package com.elveza.mars.im.bean;

public class QuestionResult {
    private Question questionInfo;
    private String correctItem;

    public Question getQuestionInfo() {
        return questionInfo;
    }

    public String getCorrectItem() {
        return correctItem;
    }
}
