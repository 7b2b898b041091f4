package com.elveza.android.lib.net.socket.base;

/**
 * 协议字段, 同{@link com.elveza.android.lib.net.socket.field.SocketField}
 */
public class SocketField<V, P> extends com.elveza.android.lib.net.socket.field.SocketField<V, P> {

    protected SocketField(String name, Object codec) {
        super(name, codec);
    }

    public static <V, P> SocketField<V, P> of(String name, Object codec) {
        return new SocketField<>(name, codec);
    }
}
