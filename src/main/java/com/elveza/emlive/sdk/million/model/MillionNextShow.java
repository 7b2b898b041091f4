package com.elveza.emlive.sdk.million.model;

/**
 * The next quiz show, as read by the million home screen. Filled from the server response.
 */
public class MillionNextShow {
    private int placeId;
    private int channelId;
    private long startTime;
    private String miniBounus;
    private int showImOption;
    private int showOnlineNumOpt;
    private int showAnswerCntOpt;

    public int getPlaceId() {
        return placeId;
    }

    public int getChannelId() {
        return channelId;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getMiniBounus() {
        return miniBounus;
    }

    public int getShowImOption() {
        return showImOption;
    }

    public int getShowOnlineNumOpt() {
        return showOnlineNumOpt;
    }

    public int getShowAnswerCntOpt() {
        return showAnswerCntOpt;
    }
}
