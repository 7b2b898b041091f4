/*
 * Extends BaseCallback with methods to deliver a value, clear it, or select by text.
 */
package com.elveza.android.trade.panel.callback;

public interface ValueCallback extends BaseCallback {

    void onValue(String value);

    void clear();

    void select(String text);
}
