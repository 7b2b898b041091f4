/*
 * Extends BaseCallback with onText, which delivers a single string.
 */
package com.elveza.android.trade.panel.callback;

public interface TextCallback extends BaseCallback {

    void onText(String text);
}
