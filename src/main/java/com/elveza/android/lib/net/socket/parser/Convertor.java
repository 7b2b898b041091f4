package com.elveza.android.lib.net.socket.parser;

/**
 * 值与枚举常量的转换, 同{@link EnumCodec#fromValue}
 */
public final class Convertor {

    private Convertor() {
    }

    /**
     * 按值找枚举常量; 数值按大小比较, 找不到返回null
     */
    public static <E extends Enum<E>> E convert(Class<E> enumClass, Object value) {
        return EnumCodec.fromValue(enumClass, value);
    }
}
