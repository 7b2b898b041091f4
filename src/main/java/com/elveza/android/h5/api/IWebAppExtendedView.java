/*
 * Adds pull-to-refresh toggling and a full-screen query to the web view contract.
 */
package com.elveza.android.h5.api;

public interface IWebAppExtendedView extends IWebAppView {
    void setRefreshEnabled(boolean enable);

    boolean isFullScreen();
}
