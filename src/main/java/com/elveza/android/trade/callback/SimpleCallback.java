/*
 * Callback with one execute method that takes no arguments and returns nothing.
 */
package com.elveza.android.trade.callback;

/**
 * Function: 简单回调
 */
public interface SimpleCallback {

    void execute();
}
