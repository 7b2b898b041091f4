package com.elveza.android.lib.net.socket.parser;

/**
 * 对象编解码器: 子类重写encode和decode(或Parser的其他读写方法)
 */
public abstract class ObjectParser<T> extends BaseParser<T> {
}
