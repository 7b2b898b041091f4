package com.elveza.emlive.million.util;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Shows a player's avatar in a drawee; a missing URL clears it to the view's placeholder.
 */
public final class AvatarLoader {

    private AvatarLoader() {
    }

    public static void load(SimpleDraweeView view, String avatarUrl) {
        if (view == null) {
            return;
        }
        view.setImageURI(TextUtils.isEmpty(avatarUrl) ? null : Uri.parse(avatarUrl));
    }
}
