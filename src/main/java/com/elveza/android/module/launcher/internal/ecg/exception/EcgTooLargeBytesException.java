/*
 * Public unchecked exception that extends the ECG base exception and can carry an optional
 * message.
 */
package com.elveza.android.module.launcher.internal.ecg.exception;

public class EcgTooLargeBytesException extends EcgException {
    public EcgTooLargeBytesException() {
    }

    public EcgTooLargeBytesException(String message) {
        super(message);
    }
}
