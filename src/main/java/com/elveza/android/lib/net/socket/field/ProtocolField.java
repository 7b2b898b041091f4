package com.elveza.android.lib.net.socket.field;

/**
 * 协议字段, 同{@link DataField}; {@link SocketField}是它的子类, 可放在ProtocolField[]中
 */
public class ProtocolField<V, P> extends DataField<V, P> {

    protected ProtocolField(String name, Object codec) {
        super(name, codec);
    }

    public static <V, P> ProtocolField<V, P> of(String name, Object codec) {
        return new ProtocolField<>(name, codec);
    }
}
