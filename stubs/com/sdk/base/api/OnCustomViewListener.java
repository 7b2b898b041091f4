// Stand-in for the China Unicom sign-in SDK's OnCustomViewListener (not served by any registry).
package com.sdk.base.api;

import android.view.View;


import com.sdk.mobile.handler.UiHandler;

public interface OnCustomViewListener {
    void onClick(View view, UiHandler uiHandler);
}
