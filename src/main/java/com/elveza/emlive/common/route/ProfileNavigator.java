package com.elveza.emlive.common.route;

import android.content.Context;
import android.text.TextUtils;

import com.elveza.emlive.common.navigation.Navigator;

/**
 * Opens a user's profile from a live screen.
 */
public class ProfileNavigator {

    public static void open(Context context, String userId) {
        openProfile(context, userId);
    }

    public static void openProfile(Context context, String userId) {
        if (context == null || TextUtils.isEmpty(userId)) {
            return;
        }
        Navigator.openProfile(context, userId);
    }
}
