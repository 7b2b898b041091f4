package com.elveza.android.lib.net.socket.parser;

/**
 * 编解码的辅助方法
 */
public final class ParserHelper {

    private ParserHelper() {
    }

    /**
     * 按值找枚举常量, 同{@link EnumCodec#fromValue}; 找不到返回null
     */
    public static <E extends Enum<E>> E fromValue(Class<E> enumClass, Object value) {
        return EnumCodec.fromValue(enumClass, value);
    }
}
