/*
 * Read-only view of a single string key and its string value.
 */
package com.elveza.launcher.spi;

public interface KeyValuePair
{
    String getKey();
    String getValue();
}
