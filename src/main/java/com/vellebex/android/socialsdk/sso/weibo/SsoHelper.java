package com.vellebex.android.socialsdk.sso.weibo;

import com.vellebex.android.socialsdk.sso.SsoCallbacks;

/**
 * Releases what a social sign-in holds while it waits for the platform's answer.
 */
public class SsoHelper {

    public static void release() {
        SsoCallbacks.release();
    }
}
