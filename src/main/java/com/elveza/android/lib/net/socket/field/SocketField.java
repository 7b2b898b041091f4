package com.elveza.android.lib.net.socket.field;

import com.elveza.android.data.DataKey;

/**
 * 协议字段: 名称和编解码器, 同时是TypedDataMap中该字段值的键
 *
 * @param <V> 字段值的类型
 * @param <P> 编解码器的类型
 */
public class SocketField<V, P> extends DataKey<V> {

    /**
     * 编解码器; 声明的类型P只作标记, 不做检查
     */
    private final Object codec;

    protected SocketField(String name, Object codec) {
        super(name);
        this.codec = codec;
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

    @SuppressWarnings("unchecked")
    public P getCodec() {
        return (P) codec;
    }

    public P codec() {
        return getCodec();
    }

    public P getParser() {
        return getCodec();
    }
}
