package com.elveza.emlive.sdk.million.model;

public class MillionNextShow {
    private Object showImOption;
    private Object showOnlineNumOpt;
    private String placeId;
    private int startTime;
    private String miniBounus;

    public Object getShowImOption() {
        return showImOption;
    }

    public Object getShowOnlineNumOpt() {
        return showOnlineNumOpt;
    }

    public void getShowAnswerCntOpt() {
    }

    public String getPlaceId() {
        return placeId;
    }

    public void getChannelId() {
    }

    public int getStartTime() {
        return startTime;
    }

    public String getMiniBounus() {
        return miniBounus;
    }
}
