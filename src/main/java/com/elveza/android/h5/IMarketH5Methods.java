/*
 * Declares the two calls a page can make into the app, each taking one JSON message string.
 */
package com.elveza.android.h5;

import com.elveza.android.lib.h5.JsBridgeMethod;

@JsBridgeMethod
public interface IMarketH5Methods {
	@JsBridgeMethod
	void openF10Dialog(String msg);

	@JsBridgeMethod
	void openF10DetailInWebview(String msg);
}
