/*
 * Root of the panel callbacks, declaring one argument-less onEvent method.
 */
package com.elveza.android.trade.panel.callback;

public interface BaseCallback {

    void onEvent();
}
