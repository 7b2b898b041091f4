package com.elveza.android.lib.net.socket.parser;

/**
 * 编解码器(记录,条目,包体等): 子类重写Parser的读写方法. 外部通过readFrom/writeTo编解码.
 */
public abstract class EntityParser<T> extends Parser<T> {
}
