package com.elveza.emlive.sdk.million.model;

import java.io.Serializable;

/**
 * The player's state in the million-prize quiz: revive cards, rank, answers and the share texts.
 * Handed between screens as a Serializable extra.
 */
public class MillionUserState implements Serializable {
    private int reliveNum;
    private int weekRank;
    private String inviteCode;
    private int inviteCodeState;
    private int topState;
    private int topRight;
    private int questionNum;
    private int currentQuestion;
    private boolean win;
    private String sharedTitle;
    private String sharedIntro;
    private String sharedUrl;

    public int getReliveNum() {
        return reliveNum;
    }

    public int getWeekRank() {
        return weekRank;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public int getInviteCodeState() {
        return inviteCodeState;
    }

    public int getTopState() {
        return topState;
    }

    public int getTopRight() {
        return topRight;
    }

    public int getQuestionNum() {
        return questionNum;
    }

    public int getCurrentQuestion() {
        return currentQuestion;
    }

    public boolean isWin() {
        return win;
    }

    public void setWin(boolean win) {
        this.win = win;
    }

    public String getSharedTitle() {
        return sharedTitle;
    }

    public String getSharedIntro() {
        return sharedIntro;
    }

    public String getSharedUrl() {
        return sharedUrl;
    }
}
