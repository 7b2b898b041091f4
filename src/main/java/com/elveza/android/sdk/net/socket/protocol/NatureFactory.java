package com.elveza.android.sdk.net.socket.protocol;

import com.elveza.android.sdk.net.socket.protocol.nature.Nature;

/**
 * 取协议类上声明的 {@link Nature}
 */
public final class NatureFactory {

    private NatureFactory() {
    }

    /**
     * The {@link Nature} on the protocol's class or its nearest annotated superclass, null when
     * none is declared.
     */
    public static Nature create(Object protocol) {
        if (protocol == null) {
            return null;
        }
        for (Class<?> c = protocol.getClass(); c != null; c = c.getSuperclass()) {
            Nature nature = c.getAnnotation(Nature.class);
            if (nature != null) {
                return nature;
            }
        }
        return null;
    }
}
