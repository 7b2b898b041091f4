package com.elveza.android.lib.net.socket.field;

import com.elveza.android.data.DataKey;

/**
 * 数据字段: 名称和编解码器, 同时是TypedDataMap中该字段值的键. {@link ProtocolField}和
 * {@link SocketField}是它的子类, 都可放在DataField[]中.
 *
 * @param <V> 字段值的类型
 * @param <P> 编解码器的类型
 */
public class DataField<V, P> extends DataKey<V> {

    /**
     * 编解码器; 声明的类型P只作标记, 不做检查
     */
    private final Object codec;

    protected DataField(String name, Object codec) {
        super(name);
        this.codec = codec;
    }

    public static <V, P> DataField<V, P> of(String name, Object codec) {
        return new DataField<>(name, codec);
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
