/*
 * Extends BaseCallback with onPair, which delivers a text and a name together.
 */
package com.elveza.android.trade.panel.callback;

public interface PairCallback extends BaseCallback {

    void onPair(String text, String name);
}
