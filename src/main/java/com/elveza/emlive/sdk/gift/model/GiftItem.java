package com.elveza.emlive.sdk.gift.model;

import com.elveza.emlive.sdk.gift.GiftItemFinder;

import java.util.ArrayList;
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

    /** The gifts of a list of numbers that are known here, and the numbers still to download. */
    public static class GiftFilterResult {
        private final List<GiftItem> gifts = new ArrayList<>();
        private final List<Integer> needDownloadIds = new ArrayList<>();

        public List<GiftItem> getGifts() {
            return gifts;
        }

        public List<Integer> getNeedDownloadIds() {
            return needDownloadIds;
        }
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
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

    /** Stands for a gift whose number is not known here. */
    public static GiftItem getUnknownGift() {
        GiftItem item = new GiftItem();
        item.unknown = true;
        item.giftName = "";
        return item;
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

    public static GiftItem.GiftFilterResult filterGifts(List<Integer> giftIds) {
        return filterGiftsExclude(giftIds, null);
    }

    public boolean isFullPreview() {
        return fullPreview;
    }

    public int getDiamondNum() {
        return diamondNum;
    }

    /** Splits the numbers into known gifts and numbers to download, leaving out the gift type {@code excludeType}. */
    public static GiftItem.GiftFilterResult filterGiftsExclude(List<Integer> giftIds, String excludeType) {
        GiftFilterResult result = new GiftFilterResult();
        if (giftIds == null) {
            return result;
        }
        for (Integer id : giftIds) {
            if (id == null) {
                continue;
            }
            GiftItem item = GiftItemFinder.getGiftItem(id);
            if (item == null) {
                result.needDownloadIds.add(id);
            } else if (excludeType == null || !excludeType.equals(item.getGiftType())) {
                result.gifts.add(item);
            }
        }
        return result;
    }
}
