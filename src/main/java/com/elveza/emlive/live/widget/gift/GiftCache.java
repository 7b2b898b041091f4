package com.elveza.emlive.live.widget.gift;

/**
 * A gift waiting for a free slot in the gift area; queued in order of arrival (timeStamp).
 */
public class GiftCache extends GiftDisplayInfo {

    private long timeStamp;
    private boolean sendFromMe;

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public boolean isSendFromMe() {
        return sendFromMe;
    }

    public void setSendFromMe(boolean sendFromMe) {
        this.sendFromMe = sendFromMe;
    }
}
