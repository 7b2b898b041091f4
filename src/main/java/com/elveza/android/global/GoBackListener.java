package com.elveza.android.global;

/**
 * A screen that can be gone back to: setGoBack hands ActivityNavigator a Bundle naming the screen
 * ("back2": its class name) and the extras that re-open it as it was.
 */
public interface GoBackListener {

    void setGoBack();
}
