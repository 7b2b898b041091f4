package com.elveza.android.sdk.net.socket.support;

import com.elveza.android.sdk.net.socket.EmSocketManager;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.util.log.Logger3;

/**
 * Socket-side steps that go with the permission changes of PermissionManager.
 */
public final class SocketSupport {

    private static final String TAG = "SocketSupport";

    private SocketSupport() {
    }

    /**
     * A Level-2 permission was activated: the super Level-2 connection logs in again (P5203) with
     * it. PermissionManager itself restarts the LINUX and LINUX_EXTENSION connections.
     */
    public static void notifyPermissionActivated() {
        Logger3.debug(TAG, "notifyPermissionActivated: refresh super level2 token");
        EmSocketManager.getInstance().refreshTokens(Nature.ServerType.LINUX_SUPER_L2);
    }
}
