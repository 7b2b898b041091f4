/*
 * Callback interface that receives one boolean flag describing the app's foreground state.
 */
package com.elveza.android.logevent.session;

public interface ActiveChangeListener {

    void onActiveChanged(boolean isAppForeground);

}
