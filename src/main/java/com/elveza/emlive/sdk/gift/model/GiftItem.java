package com.elveza.emlive.sdk.gift.model;

import java.util.List;

public class GiftItem {
    private boolean selected;
    private String giftType;
    private String iconUrl;
    private boolean supportMulti;
    private int giftNo;
    private String giftName;
    private String webpPreviewUrl;
    private boolean unknown;
    private boolean fullPreview;
    private int diamondNum;

    public static class GiftFilterResult {
    }

    public boolean isSelected() {
        return selected;
    }

    public String getGiftType() {
        return giftType;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public boolean isSupportMulti() {
        return supportMulti;
    }

    public int getGiftNo() {
        return giftNo;
    }

    public static GiftItem getUnknownGift() {
        return null;
    }

    public String getGiftName() {
        return giftName;
    }

    public String getWebpPreviewUrl() {
        return webpPreviewUrl;
    }

    public boolean isUnknown() {
        return unknown;
    }

    public static GiftItem.GiftFilterResult filterGifts(List arg0) {
        return null;
    }

    public boolean isFullPreview() {
        return fullPreview;
    }

    public int getDiamondNum() {
        return diamondNum;
    }

    public static GiftItem.GiftFilterResult filterGiftsExclude(List arg0, String arg1) {
        return null;
    }
}
