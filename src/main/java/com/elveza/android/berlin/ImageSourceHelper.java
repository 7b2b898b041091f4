package com.elveza.android.berlin;

import com.elveza.android.util.UserAvatar;

/**
 * Where a user's avatar picture is fetched from (also the key under which the user's own avatar is
 * kept locally after an upload).
 */
public class ImageSourceHelper {

    public static String getAvatar(String uid) {
        return UserAvatar.getAvatarUrl(uid);
    }

    public static String getHeadImageUrl(String uid) {
        return UserAvatar.getAvatarUrl(uid);
    }
}
