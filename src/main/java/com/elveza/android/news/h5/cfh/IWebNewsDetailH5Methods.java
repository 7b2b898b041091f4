/*
 * Declares the native methods an H5 news detail page may call through the JS bridge: reply
 * scrolling, preload fetch and update, and inline video playback.
 */
package com.elveza.android.news.h5.cfh;

import com.elveza.android.lib.h5.JsBridgeMethod;

import org.json.JSONObject;

@JsBridgeMethod
public interface IWebNewsDetailH5Methods {
    @JsBridgeMethod
    void scrollToReply();

    //预请求，获取资讯详情
    @JsBridgeMethod
    void emGetPreloadDetail(String uri);

    //预请求，更新H5
    @JsBridgeMethod
    void emUpdatePreloadDetail(String uri);

    interface VideoJsMethods {
        @JsBridgeMethod
        void video(JSONObject params);
    }
}
