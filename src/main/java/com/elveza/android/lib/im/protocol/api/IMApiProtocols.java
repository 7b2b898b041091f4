/*
 * A static table from a byte code to an IMApiBaseMessage subclass, built once when the class
 * loads.
 */
package com.elveza.android.lib.im.protocol.api;

import com.elveza.android.lib.im.protocol.api.model.IMApiBaseMessage;
import com.elveza.android.lib.im.protocol.api.model.IMApiChannelMessage;
import com.elveza.android.lib.im.protocol.api.model.IMApiChannelQuoteMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * IM REST接口协议
 */
public class IMApiProtocols {

    /**
     * 协议路由表
     */
    public static final Map<Byte, Class<? extends IMApiBaseMessage>> PROTOCOLS = createProtocols();

    private IMApiProtocols() {
        //no need to initialize an instance
    }

    /**
     * Only two codes are mapped, so looking up any other byte returns null.
     */
    private static Map<Byte, Class<? extends IMApiBaseMessage>> createProtocols() {
        Map<Byte, Class<? extends IMApiBaseMessage>> routes = new HashMap<>();
        // The keys are autoboxed Byte values. A lookup must pass a Byte, not an int, or it misses.
        routes.put((byte) -82, IMApiChannelMessage.class);
        routes.put((byte) -77, IMApiChannelQuoteMessage.class);
        return routes;
    }
}
