package com.elveza.emlive.live.widget.gift;

public class GiftCache {
    private String senderId;
    private String senderName;
    private Object avatarURL;
    private String giftIconUrl;
    private int giftName;
    private int giftCount;
    private String clickCount;
    private Object identify;
    private int level;
    private boolean unknown;

    private long timeStamp;
    private boolean continue;
    private int bustsId;
    private String giftId;
    private boolean sendFromMe;

    public long getTimeStamp() {
        return timeStamp;
    }

    public boolean isContinue() {
        return continue;
    }

    public int getBustsId() {
        return bustsId;
    }

    public String getGiftId() {
        return giftId;
    }

    public boolean isSendFromMe() {
        return sendFromMe;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setSendFromMe(boolean sendFromMe) {
        this.sendFromMe = sendFromMe;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public void setAvatarURL(Object avatarURL) {
        this.avatarURL = avatarURL;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public void setGiftIconUrl(String giftIconUrl) {
        this.giftIconUrl = giftIconUrl;
    }

    public void setGiftName(int giftName) {
        this.giftName = giftName;
    }

    public void setGiftCount(int giftCount) {
        this.giftCount = giftCount;
    }

    public void setContinue(boolean continue) {
        this.continue = continue;
    }

    public void setClickCount(String clickCount) {
        this.clickCount = clickCount;
    }

    public void setBustsId(String arg0) {
    }

    public void setIdentify(Object identify) {
        this.identify = identify;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setUnknown(boolean unknown) {
        this.unknown = unknown;
    }
}
