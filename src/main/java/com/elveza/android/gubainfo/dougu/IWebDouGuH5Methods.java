package com.elveza.android.gubainfo.dougu;

import com.elveza.android.lib.h5.JsBridgeMethod;

/**
 * <b>功能概要:</b><br>
 * 点股依赖的h5页面方法
 */
@JsBridgeMethod()
public interface IWebDouGuH5Methods {

    /**
     * 编辑页初始化参数
     *
     * @param json
     */
    @JsBridgeMethod
    void emH5DouGuEditInit(String json);

    /**
     * 编辑状态变化回调
     *
     * @param json 字体样式或按type区分的数据
     */
    @JsBridgeMethod
    void emH5DouGuEditStateChanged(String json);


    /**
     * 页面生命周期与H5交互
     */
    public interface IPageMethods {

        /**
         * 登录回调
         *
         * @param callbackName
         */
        @JsBridgeMethod
        void loginCallBack(String callbackName);
    }

}
