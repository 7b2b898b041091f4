package com.elveza.emlive.million.presenter;

public class MillionPresenter {
    private int reviveCardCount;

    public void enterChannel(int arg0) {
    }

    public void destroy() {
    }

    public void handlePlayFinish() {
    }

    public int getReviveCardCount() {
        return reviveCardCount;
    }

    public void useReviveCard() {
    }

    public void markEliminated() {
    }

    public void fetchUserState() {
    }

    public void submitAnswer(String arg0, String arg1, String arg2, Object arg3) {
    }
}
