package com.elveza.android.lib.net.socket.parser.primitive;

/**
 * 以一个byte表示的枚举值(标志)的编码解码器, 同ByteCodec
 */
public class EnumCodec extends ByteCodec {

    protected EnumCodec() {
    }
}
