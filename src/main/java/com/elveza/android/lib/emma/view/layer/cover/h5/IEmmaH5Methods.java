/*
 * Declares the two page-callable entry points that EmmaH5Bridge implements. One registers the
 * callback name used for native-to-page messages; the other carries page messages to the host.
 */
package com.elveza.android.lib.emma.view.layer.cover.h5;

import com.elveza.android.lib.h5.JsBridgeMethod;

import org.json.JSONObject;

@JsBridgeMethod
public interface IEmmaH5Methods {
    /**
     * JS调用原生，来获取一个callbackName，原生调用H5的时候,需要参照这个callbackName予以回调
     */
    interface NativeCallbackListener {
        @JsBridgeMethod
        void onReceiveMsgFromEmmaNativeCallbackName(String callbackName);
    }

    /**
     * H5调用原生，传递数据；原生取出其中的消息交给承载的WebView处理
     */
    interface CoverH5Callback {
        @JsBridgeMethod
        void onReceiveMsgFromEmmaCoverH5(JSONObject data);
    }
}
