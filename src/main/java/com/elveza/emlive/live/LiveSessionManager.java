package com.elveza.emlive.live;

import com.elveza.emlive.sdk.channel.model.Anchor;

public class LiveSessionManager {

    public static void reset() {
    }

    public static void setAnchor(Anchor arg0) {
    }

    public static void setCurrentAnchor(Anchor arg0) {
    }
}
