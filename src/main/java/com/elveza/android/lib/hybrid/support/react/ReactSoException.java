package com.elveza.android.lib.hybrid.support.react;

/**
 * React Native的本地库加载失败或被中断
 */
public class ReactSoException extends Exception {

    public ReactSoException(String message) {
        super(message);
    }

    public ReactSoException(Throwable cause) {
        super(cause);
    }
}
