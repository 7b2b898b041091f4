/*
 * A single-method interface that supplies a key string on demand.
 */
package com.elveza.account.callback;

public interface TokenSource {

    String getKey();
}
