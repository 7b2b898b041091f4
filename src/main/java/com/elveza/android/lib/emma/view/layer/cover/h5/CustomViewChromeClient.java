/*
 * Routes the WebView's full-screen custom-view events to the controller: each callback first runs
 * the base H5WebChromeClient handling, then, only when the controller implements
 * EmmaCoverWebView.CustomViewHost, hands it the view and callback to show, or asks it to hide.
 */
package com.elveza.android.lib.emma.view.layer.cover.h5;

import android.view.View;
import android.webkit.WebChromeClient;

import com.elveza.android.lib.emma.view.layer.cover.EmmaCoverWebView;
import com.elveza.android.lib.h5.H5WebController;
import com.elveza.android.lib.h5.client.H5WebChromeClient;

class CustomViewChromeClient extends H5WebChromeClient {

	public CustomViewChromeClient(H5WebController transportWebClient) {
		super(transportWebClient);
	}

	@Override
	public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
		super.onShowCustomView(view, callback);
		if(controller instanceof EmmaCoverWebView.CustomViewHost){
			((EmmaCoverWebView.CustomViewHost)controller).showCustomView(view,callback);
		}
	}

	@Override
	public void onHideCustomView() {
		super.onHideCustomView();
		if(controller instanceof EmmaCoverWebView.CustomViewHost){
			((EmmaCoverWebView.CustomViewHost)controller).hideCustomView();
		}
	}
}
