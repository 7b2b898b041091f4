package com.elveza.android.lib.net.socket.parser.key;

import com.elveza.android.lib.net.socket.parser.FieldRegistry;

/**
 * 字段编号表, 同{@link FieldRegistry}
 */
public class ParserKey<K> extends FieldRegistry<K> {
}
