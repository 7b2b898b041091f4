/*
 * Connects the cover page's JavaScript to native code in both directions. The page first registers
 * a callback name, which is stored. sendToH5 later wraps a native message as {"native": msg} and
 * runs that callback with it. Messages from the page carry a param.msg string, which is handed to
 * the hosting WebView's sendMessage.
 */
package com.elveza.android.lib.emma.view.layer.cover.h5;

import com.elveza.android.lib.emma.view.layer.cover.EmmaCoverWebView;
import com.elveza.android.lib.h5.log.H5Logger;
import com.elveza.android.lib.h5.jsbridge.BaseJsBridge;
import com.elveza.android.lib.h5.view.H5ViewActions;

import org.json.JSONException;
import org.json.JSONObject;

public class EmmaH5Bridge extends BaseJsBridge implements IEmmaH5Methods, IEmmaH5Methods.NativeCallbackListener, IEmmaH5Methods.CoverH5Callback {

	private String callbackName;

	public EmmaH5Bridge(H5ViewActions h5WebView) {
		super(h5WebView, IEmmaH5Methods.class);
		setPageMethods(IEmmaH5Methods.NativeCallbackListener.class);
		setTriggerPageActionMethods(IEmmaH5Methods.CoverH5Callback.class);
	}

	@Override
	public void onReceiveMsgFromEmmaNativeCallbackName(String callbackName) {
		H5Logger.log("onReceiveMsgFromEmmaNativeCallbackName callbackName:"+callbackName);
		this.callbackName = callbackName;
	}


	@Override
	public void onReceiveMsgFromEmmaCoverH5(JSONObject callbackJO) {
		JSONObject paramJO = callbackJO.optJSONObject("param");
		if(mH5WebView instanceof EmmaCoverWebView.CustomViewHost){
			String msg = "";
			try {
				if (paramJO != null) {
					// A missing param leaves msg empty. A param without a msg string makes
					// getString throw, which is caught, so an empty string is still forwarded.
					msg = paramJO.getString("msg");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			((EmmaCoverWebView.CustomViewHost)mH5WebView).sendMessage(msg);
		}
	}

	public void sendToH5(String msg){
		JSONObject params = new JSONObject();
		try {
			params.put("native",msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		executeJSONObjectCallBack(callbackName,getCacllBackJSONObject(0,"",params));
	}

}
