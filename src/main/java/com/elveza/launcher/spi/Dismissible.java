/*
 * Callback contract with a single dismiss action for the implementer.
 */
package com.elveza.launcher.spi;

public interface Dismissible
{
    void dismiss();
}
