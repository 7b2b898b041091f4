package com.elveza.emlive.live;

import com.elveza.android.im.bean.SendGiftCache;
import com.elveza.emlive.live.widget.gift.GiftDisplayInfo;
import com.elveza.emlive.sdk.gift.GiftItemFinder;
import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.elveza.emlive.sdk.user.model.User;

/**
 * Builds the gift banner of a gift the viewer sent, in the form the room shows for received gifts.
 */
public class GiftDisplayHelper {

    public static GiftDisplayInfo createDisplayInfo(SendGiftCache sendGiftCache, User user) {
        GiftDisplayInfo info = new GiftDisplayInfo();
        info.setSenderId(user.getId());
        info.setSenderName(user.getNickname());
        info.setAvatarURL(user.getAvatarUrl());
        info.setIdentify(user.getIdentify());
        info.setLevel(user.getLevel());
        info.setGiftName(sendGiftCache.getGiftName());
        info.setGiftCount(Math.max(sendGiftCache.getCount(), 1));
        info.setClickCount(1);
        GiftItem gift = GiftItemFinder.find(sendGiftCache.getGiftId());
        if (gift != null) {
            info.setGiftId(gift.getGiftNo());
            info.setGiftIconUrl(gift.getWebpPreviewUrl());
        } else {
            info.setUnknown(true);
        }
        return info;
    }
}
