package com.elveza.android.module.pay.bean;

/**
 * What a paid question (悬赏/定向提问) sends to the pay counter and then to the Q&A server.
 */
public class QAReqInfo {

    private String subject;
    private String questionContent;
    private String stockCode;
    private String stockCodeStr;
    private String userListStr;
    private String answererId;
    private String money;
    private int openStatus;
    private int qaType;


    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getQuestionContent() {
        return questionContent;
    }

    public void setQuestionContent(String questionContent) {
        this.questionContent = questionContent;
    }

    public String getStockCode() {
        return stockCode;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public String getStockCodeStr() {
        return stockCodeStr;
    }

    public void setStockCodeStr(String stockCodeStr) {
        this.stockCodeStr = stockCodeStr;
    }

    public String getUserListStr() {
        return userListStr;
    }

    public void setUserListStr(String userListStr) {
        this.userListStr = userListStr;
    }

    public String getAnswererId() {
        return answererId;
    }

    public void setAnswererId(String answererId) {
        this.answererId = answererId;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public int getOpenStatus() {
        return openStatus;
    }

    public void setOpenStatus(int openStatus) {
        this.openStatus = openStatus;
    }

    public int getQaType() {
        return qaType;
    }

    public void setQaType(int qaType) {
        this.qaType = qaType;
    }
}
