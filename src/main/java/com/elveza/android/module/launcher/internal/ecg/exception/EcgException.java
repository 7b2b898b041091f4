/*
 * Package-private unchecked base exception for the ECG exceptions, with an optional message.
 */
package com.elveza.android.module.launcher.internal.ecg.exception;

class EcgException extends RuntimeException {
    EcgException() {
    }

    EcgException(String message) {
        super(message);
    }
}
