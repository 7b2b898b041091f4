package com.elveza.android.lib.net.socket.parser;

import com.elveza.android.data.DataKey;

/**
 * 编解码时携带的上下文
 */
public final class ParserContext {

    private ParserContext() {
    }

    /**
     * 上下文中一个值的键
     */
    public static class Holder<T> extends DataKey<T> {

        public Holder() {
            super("$holder");
        }
    }
}
