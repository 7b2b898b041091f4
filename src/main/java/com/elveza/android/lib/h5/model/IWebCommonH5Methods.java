/*
 * Declares the calls a web page can make into native code through the bridge marked by
 * JsBridgeMethod, on both the interface and each method. Most take one String, which the existing
 * docs describe either as request data or as the name of a JavaScript function to answer through.
 * A few take nothing, one takes an int and one takes four strings. No call returns a value, so any
 * answer to the page has to come back by another route. The nested ParentFrameCallback interface
 * carries one more bridge call, kept apart from the rest.
 */
package com.elveza.android.lib.h5.model;

import com.elveza.android.lib.h5.JsBridgeMethod;

/**
 * 公共H5方法
 */
@JsBridgeMethod
public interface IWebCommonH5Methods {
    /**
     * h5请求设置参数
     */
    @JsBridgeMethod
    void triggerPageAction(String json);

    /**
     * 获取用户设备信息
     *
     * @param callback 传入function
     */
    @JsBridgeMethod
    void getDeviceInfo(String callback);

    /**
     * @param func 传入function
     */
    @JsBridgeMethod
    void h5GetModuleInfo(String func);

    /**
     * 获取网站对应的登录状态
     *
     * @param func 传入function
     */
    @JsBridgeMethod
    void emH5GetLoginStatus(String func);

    /**
     * 微信授权
     *
     * @param data response
     */
    @JsBridgeMethod
    void emH5WeChatAuth(String data);

    /**
     * 点击登录
     */
    @JsBridgeMethod
    void emH5NativeLogin(String response);

    /**
     * 打电话
     *
     * @param phoneNum 传电话号码
     */
    @JsBridgeMethod
    void callTel(String phoneNum);

    /**
     * 发短信
     */
    @JsBridgeMethod
    void emH5NativeSms(String data);

    /**
     * 设置webview标题
     *
     * @param title 标题内容
     */
    @JsBridgeMethod
    void emH5Title(String title);

    /**
     * 跳转原生界面
     *
     * @param data 请求参数
     */
    @JsBridgeMethod
    void emH5toNativeAlterView(String data);

    /**
     * 拉上传照片菜单
     */
    @JsBridgeMethod
    void emH5UploadPhoto(String data);

    /**
     * 获取定位信息
     *
     * @param func function
     */
    @JsBridgeMethod
    void emH5GetLocation(String func);

    @JsBridgeMethod
    void goWhere();

    @JsBridgeMethod
    void emH5toOpenApp(String data);

    /**
     * 二次分享请求
     */
    @JsBridgeMethod
    void emH5ShareNeed(int data);

    /**
     * 复制到剪切板
     *
     * @param data 响应参数
     */
    @JsBridgeMethod
    void emH5ClipBoard(String data);

    @JsBridgeMethod
    void onShareClicked(String data);

    @JsBridgeMethod
    void jsGetAppInfo();

    /**
     * 失败回调
     *
     * @param data 请求参数
     */
    @JsBridgeMethod
    void onPageError(String data);

    @JsBridgeMethod
    void emH5Close();

    @JsBridgeMethod
    void emSendPageInfoToAPP(String data);

    @JsBridgeMethod
    void emSendBackInfoToAPP(String data);

    @JsBridgeMethod
    void onPageStart(String data);

    @JsBridgeMethod
    void onPageFinish(String data);

    /**
     * Unlike the other calls that carry data, the share details arrive as four separate strings
     * instead of one data string.
     */
    @JsBridgeMethod
    void onWebShareClicked(String title,String shareText,String shareTo,String img);

    /**
     * Nested interface with its own bridge method, so it can be implemented without the full
     * method set above.
     */
    interface ParentFrameCallback {
        @JsBridgeMethod
        void emParentH5FrameCallback(String data);
    }
}
