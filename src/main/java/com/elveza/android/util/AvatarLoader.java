package com.elveza.android.util;

import android.widget.ImageView;

/**
 * 头像加载 under another name: UserAvatar's loading, with the short forms some screens call.
 */
public class AvatarLoader extends UserAvatar {

    protected AvatarLoader() {
    }

    /** The avatar of the user uid, as UserAvatar.loadAvatar. */
    public static void load(ImageView imageView, int radius, int placeholderRes, String uid, int vipType, int avatarPixel) {
        loadAvatar(imageView, radius, placeholderRes, uid, vipType, avatarPixel);
    }

    /** The avatar at url, as UserAvatar.loadAvatarByUrl. */
    public static void loadAvatar(String url, ImageView imageView, int radius, int placeholderRes, int vipType) {
        loadAvatarByUrl(url, imageView, radius, placeholderRes, vipType);
    }
}
