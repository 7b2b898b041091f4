package com.elveza.android.lib.net.socket.field;

/**
 * 协议字段, 同{@link SocketField}
 */
public class ProtocolField<V, P> extends SocketField<V, P> {

    protected ProtocolField(String name, Object codec) {
        super(name, codec);
    }

    public static <V, P> ProtocolField<V, P> of(String name, Object codec) {
        return new ProtocolField<>(name, codec);
    }
}
