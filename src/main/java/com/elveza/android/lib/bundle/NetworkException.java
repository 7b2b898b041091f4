/*
 * Network failure type that extends IOException, so handlers of IOException also catch it; its
 * constructors are package-private.
 */
package com.elveza.android.lib.bundle;

import java.io.IOException;

public class NetworkException extends IOException {

    NetworkException(final String message) {
        super(message);
    }

    NetworkException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
