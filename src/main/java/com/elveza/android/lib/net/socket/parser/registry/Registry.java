package com.elveza.android.lib.net.socket.parser.registry;

import com.elveza.android.lib.net.socket.parser.FieldRegistry;

/**
 * 字段编号表, 同{@link FieldRegistry}
 */
public class Registry<K> extends FieldRegistry<K> {
}
