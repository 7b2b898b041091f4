package com.elveza.android.lib.net.socket.parser.primitive;

/**
 * 标志位编码解码器: 2字节小端short, 同{@link ShortCodec}
 */
public class FlagCodec extends ShortCodec {

    public static final FlagCodec INSTANCE = new FlagCodec();

    protected FlagCodec() {
    }
}
