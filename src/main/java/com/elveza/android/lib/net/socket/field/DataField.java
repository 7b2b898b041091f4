package com.elveza.android.lib.net.socket.field;

/**
 * 协议字段, 同{@link SocketField}
 */
public class DataField<V, P> extends SocketField<V, P> {

    protected DataField(String name, Object codec) {
        super(name, codec);
    }

    public static <V, P> DataField<V, P> of(String name, Object codec) {
        return new DataField<>(name, codec);
    }
}
