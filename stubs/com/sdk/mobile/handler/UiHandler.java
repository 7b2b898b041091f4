// Stand-in for the China Unicom sign-in SDK's UiHandler (not served by any registry): controls its sign-in page, which never opens here.
package com.sdk.mobile.handler;

public class UiHandler {
    public void disMiss() {
    }

    public void finish() {
    }
}
