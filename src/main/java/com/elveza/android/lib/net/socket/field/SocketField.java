package com.elveza.android.lib.net.socket.field;

/**
 * 协议字段: 名称和编解码器, 同时是TypedDataMap中该字段值的键
 *
 * @param <V> 字段值的类型
 * @param <P> 编解码器的类型
 */
public class SocketField<V, P> extends ProtocolField<V, P> {

    protected SocketField(String name, Object codec) {
        super(name, codec);
    }

    public static <V, P> SocketField<V, P> of(String name, Object codec) {
        return new SocketField<>(name, codec);
    }

    public static <V, P> SocketField<V, P> create(String name, Object codec) {
        return of(name, codec);
    }

    public static <V, P> SocketField<V, P> define(String name, Object codec) {
        return of(name, codec);
    }
}
