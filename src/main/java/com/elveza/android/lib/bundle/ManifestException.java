package com.elveza.android.lib.bundle;

/**
 * 包清单无法取得或解析
 */
public class ManifestException extends Exception {

    public ManifestException(String message) {
        super(message);
    }

    public ManifestException(String message, Throwable cause) {
        super(message, cause);
    }
}
