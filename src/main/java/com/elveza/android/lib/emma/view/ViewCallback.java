/*
 * Callback that receives named events, optionally with a flag and a reportPost switch.
 */
package com.elveza.android.lib.emma.view;

public interface ViewCallback {

    void notifyEvent(String eventName);

    void notifyEventWithFlag(String eventName, String flag, boolean reportPost);

}
