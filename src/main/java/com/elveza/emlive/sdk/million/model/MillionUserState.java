package com.elveza.emlive.sdk.million.model;

public class MillionUserState {
    private Object topState;
    private Object currentQuestion;
    private String inviteCode;
    private Object topRight;
    private int questionNum;
    private int reliveNum;
    private int weekRank;
    private Object inviteCodeState;
    private boolean win;
    private String sharedTitle;
    private Object sharedIntro;

    public Object getTopState() {
        return topState;
    }

    public Object getCurrentQuestion() {
        return currentQuestion;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setWin(boolean win) {
        this.win = win;
    }

    public Object getTopRight() {
        return topRight;
    }

    public int getQuestionNum() {
        return questionNum;
    }

    public int getReliveNum() {
        return reliveNum;
    }

    public int getWeekRank() {
        return weekRank;
    }

    public Object getInviteCodeState() {
        return inviteCodeState;
    }

    public boolean isWin() {
        return win;
    }

    public String getSharedTitle() {
        return sharedTitle;
    }

    public Object getSharedIntro() {
        return sharedIntro;
    }

    public void getSharedUrl() {
    }
}
