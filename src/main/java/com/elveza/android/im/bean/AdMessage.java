package com.elveza.android.im.bean;

/**
 * The channel's operation (ad) message, parsed from the JSON content of an IM user message:
 * a title and a detail line shown over the live room.
 */
public class AdMessage {

    private String opTitle;
    private String opDetail;

    public String getOpTitle() {
        return opTitle;
    }

    public void setOpTitle(String opTitle) {
        this.opTitle = opTitle;
    }

    public String getOpDetail() {
        return opDetail;
    }

    public void setOpDetail(String opDetail) {
        this.opDetail = opDetail;
    }
}
