/*
 * Reports a text, an int id and a changed flag; unlike its siblings, it does not extend
 * BaseCallback.
 */
package com.elveza.android.trade.panel.callback;

public interface FlaggedCallback {

    void onFlagged(String text, int id, boolean changed);
}
