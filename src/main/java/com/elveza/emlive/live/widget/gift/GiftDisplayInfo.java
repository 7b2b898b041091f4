package com.elveza.emlive.live.widget.gift;

/**
 * One received gift as the gift area shows it: who sent it, which gift, and the count of a
 * continued send (a combo shares one bustsId).
 */
public class GiftDisplayInfo {

    private String senderId;
    private String senderName;
    private String avatarURL;
    private int identify;
    private int level;
    private int giftId;
    private String giftName;
    private String giftIconUrl;
    private int giftCount;
    private int clickCount;
    private int bustsId;
    private boolean isContinue;
    private boolean unknown;

    /**
     * Identifies one sender's combo of one gift, so later clicks of the same combo update the item
     * already on screen.
     */
    public String getDisplayKey() {
        return senderId + "_" + giftId + "_" + bustsId;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getAvatarURL() {
        return avatarURL;
    }

    public void setAvatarURL(String avatarURL) {
        this.avatarURL = avatarURL;
    }

    public int getIdentify() {
        return identify;
    }

    public void setIdentify(int identify) {
        this.identify = identify;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getGiftId() {
        return giftId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public String getGiftIconUrl() {
        return giftIconUrl;
    }

    public void setGiftIconUrl(String giftIconUrl) {
        this.giftIconUrl = giftIconUrl;
    }

    public int getGiftCount() {
        return giftCount;
    }

    public void setGiftCount(int giftCount) {
        this.giftCount = giftCount;
    }

    public int getClickCount() {
        return clickCount;
    }

    public void setClickCount(int clickCount) {
        this.clickCount = clickCount;
    }

    public int getBustsId() {
        return bustsId;
    }

    public void setBustsId(int bustsId) {
        this.bustsId = bustsId;
    }

    public boolean isContinue() {
        return isContinue;
    }

    public void setContinue(boolean isContinue) {
        this.isContinue = isContinue;
    }

    public boolean isUnknown() {
        return unknown;
    }

    public void setUnknown(boolean unknown) {
        this.unknown = unknown;
    }
}
