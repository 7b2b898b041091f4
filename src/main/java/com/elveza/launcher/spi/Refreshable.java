/*
 * Contract for anything that can be asked to refresh itself.
 */
package com.elveza.launcher.spi;

public interface Refreshable
{
    void refresh();
}
