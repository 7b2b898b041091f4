/*
 * Public unchecked exception that extends the package's ECG base exception and can carry an
 * optional message.
 */
package com.elveza.android.module.launcher.internal.ecg.exception;

public class EcgMethodNotSupportException extends EcgException {
    public EcgMethodNotSupportException() {
    }

    public EcgMethodNotSupportException(String message) {
        super(message);
    }
}
