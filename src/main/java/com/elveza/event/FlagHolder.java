/*
 * Wraps one boolean flag that is set in the constructor and read through getEnabled(), with no
 * setter.
 */
package com.elveza.event;

public class FlagHolder {
    private boolean enabled;

    public FlagHolder(boolean b) {
        this.enabled = b;
    }

    public boolean getEnabled() {
        return this.enabled;
    }

}
