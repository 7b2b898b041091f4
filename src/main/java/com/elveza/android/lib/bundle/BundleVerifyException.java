/*
 * Checked exception for bundle verification failures, with an optional cause; only code in this
 * package can create it.
 */
package com.elveza.android.lib.bundle;

public class BundleVerifyException extends Exception {

    BundleVerifyException(final String message) {
        super(message);
    }

    BundleVerifyException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
