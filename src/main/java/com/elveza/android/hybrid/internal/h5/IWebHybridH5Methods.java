package com.elveza.android.hybrid.internal.h5;

import com.elveza.android.lib.h5.JsBridgeMethod;

@JsBridgeMethod
public interface IWebHybridH5Methods {
    /**
     * h5调用hybrid通用协议的接口
     * @param requestStr
     *{
        "moduleName":"",
        "methodName":"",
        "requestJson":"",
        "callbackName":""
         }
     requestJson: string类型
     回调结果: {"code":"", "data":"", "msg":""}
     */
    @JsBridgeMethod
    void callHybridMethod(String requestStr);

}
