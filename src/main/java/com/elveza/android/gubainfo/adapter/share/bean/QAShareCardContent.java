/*
 * Holds the texts for the main question-and-answer row plus the flag choosing the large or small
 * text layout.
 */
package com.elveza.android.gubainfo.adapter.share.bean;

public class QAShareCardContent {

    private String questionText; //问题文案
    /**
     * Optional; when null or empty, the content adapter shows the question without the bracketed
     * amount prefix.
     */
    private String money;       //金额
    private String answerText;  //答案文案
    private String likeText;    //喜欢文案

    private boolean isChangeSize; //是否改变了字体大小

    /**
     * Question and answer texts are rendered as HTML by the content adapter, while the like text
     * is shown as plain text.
     */
    public QAShareCardContent(boolean isChangeSize, String questionText, String money, String answerText, String likeText) {
        this.isChangeSize = isChangeSize;
        this.questionText = questionText;
        this.money = money;
        this.answerText = answerText;
        this.likeText = likeText;
    }

    public String getQuestionText() {
        return questionText;
    }

    public void setQuestionText(String questionText) {
        this.questionText = questionText;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getAnswerText() {
        return answerText;
    }

    public void setAnswerText(String answerText) {
        this.answerText = answerText;
    }

    public String getLikeText() {
        return likeText;
    }

    public void setLikeText(String likeText) {
        this.likeText = likeText;
    }

    public boolean getIsChangeSize() {
        return isChangeSize;
    }

    public void setChangeSize(boolean changeSize) {
        isChangeSize = changeSize;
    }

}
