/*
 * Receives show and hide notifications.
 */
package com.elveza.android.lib.hybrid.support.emma;

public interface EmmaVisibilityListener {
    void onShow();
    void onHide();
}
