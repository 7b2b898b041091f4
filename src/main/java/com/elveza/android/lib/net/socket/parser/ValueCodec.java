package com.elveza.android.lib.net.socket.parser;

/**
 * 编解码器: 子类重写decode和encode
 *
 * @param <V> 值的类型
 * @param <S> 值在流中的表示类型
 */
public abstract class ValueCodec<V, S> extends Parser<V> {

    /**
     * 枚举编解码: 枚举值以toValue()(ValueConvertible)或序号, 用codec写入
     */
    public static <E extends Enum<E>, S> EnumCodec<E, S> of(Class<E> enumClass, Parser<S> codec) {
        return EnumCodec.of(enumClass, codec);
    }

}
