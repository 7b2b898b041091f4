// Stand-in for the China Unicom sign-in SDK's UiConfig (not served by any registry).
package com.sdk.mobile.manager.login;

public class UiConfig {
    private boolean adapterSystemBar = true;

    public void setAdapterSystemBar(boolean adapterSystemBar) {
        this.adapterSystemBar = adapterSystemBar;
    }
}
