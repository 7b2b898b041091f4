/*
 * Extends the shared chrome client so that custom views, such as a page's fullscreen element, are
 * passed on to the controller after the base handling and a log line. This happens only when the
 * controller implements IWebAppCommonView.
 */
package com.elveza.android.h5.base;

import android.view.View;

import com.elveza.android.h5.api.IWebAppCommonView;
import com.elveza.android.lib.h5.H5WebController;
import com.elveza.android.lib.h5.client.H5WebChromeClient;
import com.elveza.android.lib.h5.log.H5Logger;

public class H5ChromeClient extends H5WebChromeClient {

    private CustomViewCallback customViewCallback;

    public H5ChromeClient(H5WebController webController) {
        super(webController);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        super.onShowCustomView(view, callback);
        H5Logger.log("onShowCustomView");
        // The callback from each show is kept in this field, replacing any earlier one.
        customViewCallback = callback;

        if(controller instanceof IWebAppCommonView){
            ((IWebAppCommonView) controller).onShowCustomView(view, callback);
        }
    }

    @Override
    public void onHideCustomView() {
        super.onHideCustomView();
        H5Logger.log("onHideCustomView");
        if(controller instanceof IWebAppCommonView){
            ((IWebAppCommonView) controller).onHideCustomView();
        }
    }
}
