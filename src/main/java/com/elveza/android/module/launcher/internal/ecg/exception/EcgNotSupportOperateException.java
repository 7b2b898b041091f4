/*
 * Public unchecked exception extending the package's ECG base exception, built with or without a
 * message.
 */
package com.elveza.android.module.launcher.internal.ecg.exception;

public class EcgNotSupportOperateException extends EcgException {
    public EcgNotSupportOperateException() {
    }

    public EcgNotSupportOperateException(String message) {
        super(message);
    }
}
