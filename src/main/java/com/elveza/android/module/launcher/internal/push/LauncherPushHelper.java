package com.elveza.android.module.launcher.internal.push;

import android.app.Application;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.elveza.account.bean.User;
import com.elveza.android.push.PushConfig2;
import com.elveza.android.push.PushManager;
import com.elveza.android.util.AppContextHolder;

/**
 * The launcher's side of push registration: starts the push channel and builds the registration
 * (user id, notification switch) that PushManager sends.
 */
public class LauncherPushHelper {

    private static String boundUid = "";

    /**
     * Called once from the main process's Application.
     */
    public static void init(Application application) {
        PushManager.init(application);
    }

    /**
     * Called from Application.onCreate of the push process, which only receives messages; the
     * channel is started from the main process.
     */
    public static void initForPushProcess() {
    }

    /**
     * The registration for this user: messages go to the user id when signed in, else to the
     * device.
     */
    public static PushConfig2 buildPushInfo(User user) {
        PushConfig2 config = new PushConfig2();
        String uid = user == null ? null : user.getUID();
        if (!TextUtils.isEmpty(uid)) {
            config.setUid(uid);
            config.setUseUid(true);
        } else if (!TextUtils.isEmpty(boundUid)) {
            config.setUid(boundUid);
            config.setUseUid(true);
        }
        config.setEnabled(NotificationManagerCompat.from(AppContextHolder.getContext()).areNotificationsEnabled());
        return config;
    }

    public static PushConfig2 buildPushConfig(User user) {
        return buildPushInfo(user);
    }

    /**
     * Binds the registration to the signed-in user (bind true), or back to the device.
     */
    public static void bindUser(boolean bind, String uid) {
        boundUid = bind && uid != null ? uid : "";
        PushManager.updateRegistration(buildPushInfo(null));
    }
}
