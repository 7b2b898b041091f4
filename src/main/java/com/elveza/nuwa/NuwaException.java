/*
 * Checked, message-only exception thrown when a hot-patch preference key cannot be built.
 */
package com.elveza.nuwa;

/**
 * Nuwa Exception
 */
public class NuwaException extends Exception {
    public NuwaException(String detailMessage) {
        super(detailMessage);
    }
}
