package com.elveza.emlive.live.widget.gift;

public class GiftDisplayInfo {
    private int giftCount;
    private String giftId;
    private boolean continue;
    private String displayKey;
    private String giftName;
    private int clickCount;
    private String senderId;
    private String senderName;
    private Object avatarURL;
    private String giftIconUrl;
    private String bustsId;
    private int identify;
    private int level;
    private boolean unknown;

    public int getGiftCount() {
        return giftCount;
    }

    public void setIdentify(Integer arg0) {
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public void setLevel(Integer arg0) {
    }

    public void setGiftCount(int giftCount) {
        this.giftCount = giftCount;
    }

    public String getGiftId() {
        return giftId;
    }

    public boolean isContinue() {
        return continue;
    }

    public String getDisplayKey() {
        return displayKey;
    }

    public String getGiftName() {
        return giftName;
    }

    public int getClickCount() {
        return clickCount;
    }

    public String getSenderId() {
        return senderId;
    }

    public String getSenderName() {
        return senderName;
    }

    public Object getAvatarURL() {
        return avatarURL;
    }

    public String getGiftIconUrl() {
        return giftIconUrl;
    }

    public String getBustsId() {
        return bustsId;
    }

    public int getIdentify() {
        return identify;
    }

    public int getLevel() {
        return level;
    }

    public boolean isUnknown() {
        return unknown;
    }

    public void setClickCount(int arg0) {
    }

    public void setGiftIconUrl(String giftIconUrl) {
        this.giftIconUrl = giftIconUrl;
    }

    public void setGiftName(String arg0) {
    }

    public void setUnknown(boolean unknown) {
        this.unknown = unknown;
    }
}
