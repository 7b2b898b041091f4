/*
 * Adds an onAction signal on top of BaseCallback's onEvent.
 */
package com.elveza.android.trade.panel.callback;

public interface ActionCallback extends BaseCallback {

    void onAction();

}
