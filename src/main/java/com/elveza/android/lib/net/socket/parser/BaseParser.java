package com.elveza.android.lib.net.socket.parser;

/**
 * 编解码器: 子类重写doRead和doWrite(或Parser的其他读写方法). 外部通过readFrom/writeTo编解码.
 */
public abstract class BaseParser<T> extends Parser<T> {
}
