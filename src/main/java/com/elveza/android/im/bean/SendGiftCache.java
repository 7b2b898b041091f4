package com.elveza.android.im.bean;

/**
 * A gift that the viewer sent: what the gift-sent / gift-failed callbacks hand back to the screen.
 */
public class SendGiftCache {

    private String giftId;
    private String giftName;
    private int count;

    public SendGiftCache() {
    }

    public SendGiftCache(String giftId, String giftName, int count) {
        this.giftId = giftId;
        this.giftName = giftName;
        this.count = count;
    }

    public String getGiftId() {
        return giftId;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
