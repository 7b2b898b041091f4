package com.elveza.haitunlive.push;

import com.elveza.haitunlive.push.bean.PushUserInfo;

/**
 * Registers the signed-in user for the live pushes.
 */
public class PushRegistry {

    /** @param force bind again even when this user is bound already */
    public static void register(boolean force, PushUserInfo info) {
        if (info == null) {
            return;
        }
        if (!force && PushManager.isBound() && info.getUid() != null && PushManager.getUserInfo() != null
                && info.getUid().equals(PushManager.getUserInfo().getUid())) {
            return;
        }
        PushManager.setUserInfo(info);
        PushManager.bind();
    }
}
