package com.elveza.android.lib.emma.host;

/**
 * Implementations choose the value; nothing here guarantees it is non-null.
 */
public interface NameProvider {
    /**
     * 返回name
     *
     * @return name
     */
    String getName();
}
