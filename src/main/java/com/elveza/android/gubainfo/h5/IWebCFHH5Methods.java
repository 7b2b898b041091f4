/*
 * Bridge methods implemented by CFHWebPresenter, each taking one JSON string; loginCallBack sits
 * apart in IPageMethods, which is registered as page methods.
 */
package com.elveza.android.gubainfo.h5;

import com.elveza.android.lib.h5.JsBridgeMethod;

@JsBridgeMethod
public interface IWebCFHH5Methods {

    @JsBridgeMethod
    void emH5CFHEdit(String json);


    @JsBridgeMethod
    void emH5CFHEditInit(String json);

    @JsBridgeMethod
    void emH5CFHEditStateChanged(String json);

    interface IPageMethods {
        @JsBridgeMethod
        void loginCallBack(String obj);

    }
}
