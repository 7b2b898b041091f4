/*
 * Declares the calls an H5 page can make into the app, with the outer interface and each method
 * marked @JsBridgeMethod. Most top-level methods take their arguments as a JSON string. Only
 * isLegalUrl returns a value, and getUserPermissions and emactivation take no argument. Three
 * nested interfaces group further calls: JsonMethods takes already parsed JSONObject arguments,
 * and WebviewMethods takes JSON strings. PersonalPageMethods declares personalpage_top again, with
 * the same signature as in JsonMethods.
 */
package com.elveza.android.berlin.h5.model;

import com.elveza.android.lib.h5.JsBridgeMethod;

import org.json.JSONObject;

/**
 * The annotation sits on this interface and on every method, but the nested interfaces carry it
 * only on their methods.
 */
@JsBridgeMethod
public interface IWebAppH5Methods {

    /**
     * 检查 url 是否合法 合法返回 true 非法返回 false
     *
     * @param url url地址
     */
    @JsBridgeMethod
    boolean isLegalUrl(String url);

    /**
     * setResult 设定返回值
     */
    @JsBridgeMethod
    void setResult(String jsonObject);

    /**
     * ShowH5ErrorView 显示错误页
     */
    @JsBridgeMethod
    void ShowH5ErrorView(String jsonObject);

    /**
     * emGetNetStatus 查看网络状态
     */
    @JsBridgeMethod
    void emGetNetStatus(String jsonObject);

    /**
     * emSetTitleRightBtn 设置标题栏右键
     */
    @JsBridgeMethod
    void emSetTitleRightBtn(String jsonObject);


    /**
     * emOpenImages 打开图片
     */
    @JsBridgeMethod
    void emOpenImages(String jsonObject);

    /**
     * emH5ToNativePage H5 跳转 原生页面
     */
    @JsBridgeMethod
    void emH5ToNativePage(String jsonObject);


    /**
     * stockSearch 股票搜索
     */
    @JsBridgeMethod
    void stockSearch(String jsonObject);

    /**
     * getUserPermissions 查看用户权限
     */
    @JsBridgeMethod
    void getUserPermissions();

    /**
     * onChangeL2Status 切换L2状态
     */
    @JsBridgeMethod
    void onChangeL2Status(String jsonObject);

    /**
     * Takes its event data as a JSON string, with the same signature as logEvent below; the two
     * are separate entry points.
     */
    @JsBridgeMethod
    void logEventNew(String jsonObject);

    @JsBridgeMethod
    void logEvent(String jsonObject);


    /**
     * emH5DisplayRemindBar 显示提醒栏
     */
    @JsBridgeMethod
    void emH5DisplayRemindBar(String jsonObject);

    /**
     * tellAppBindResult 通知绑定结果
     */
    @JsBridgeMethod
    void tellAppBindResult(String jsonObject);

    /**
     * tellAppUnBindResult 通知解绑结果
     */
    @JsBridgeMethod
    void tellAppUnBindResult(String jsonObject);

    /**
     * emH5ReloadData 重新加载
     */
    @JsBridgeMethod
    void emH5ReloadData(String jsonObject);

    /**
     * bindPhoneSuccess 绑定手机成功
     */
    @JsBridgeMethod
    void bindPhoneSuccess(String jsonObject);

    /**
     * updateinfoSuccess 修改用户信息成功
     */
    @JsBridgeMethod
    void updateinfoSuccess(String jsonObject);

    /**
     * emGetSecurityEnvContent 获取环境加密参数
     */
    @JsBridgeMethod
    void emGetSecurityEnvContent(String jsonObject);

    /**
     * emh5menu 设置h5头部菜单项
     */
    @JsBridgeMethod
    void emh5menu(String json);

    /**
     * emh5integral 设置h5积分信息
     */
    @JsBridgeMethod
    void emh5integral(String json);

    /**
     * emToast 显示 toast
     */
    @JsBridgeMethod
    void emToast(String json);

    /**
     * Takes no argument, like getUserPermissions, so the page passes no data for this call.
     */
    @JsBridgeMethod
    void emactivation();

    /**
     * emh5addV
     * 去完成身份认证
     */
    @JsBridgeMethod
    void emH5addV(String json);

    /**
     * Receives its data as a JSON string, as the other top-level calls do.
     */
    @JsBridgeMethod
    void emH5bind(String json);

    @JsBridgeMethod
    void emH5doLogin(String json);

    /**
     * Interfaces declared inside an interface are implicitly public and static, so a class can
     * implement JsonMethods without implementing the outer interface.
     */
    interface JsonMethods {

        /**
         * Same name and parameter type as PersonalPageMethods.personalpage_top, so a class
         * implementing both interfaces needs only one such method.
         */
        @JsBridgeMethod
        void personalpage_top(JSONObject json);


        /**
         * getExceededInfo
         */
        @JsBridgeMethod
        void getExceededInfo(JSONObject json);

        /**
         * showloadingView
         * 开启加载样式
         */
        @JsBridgeMethod
        void showloadingView(JSONObject json);

        /**
         * toWebviewGoBack
         */
        @JsBridgeMethod
        void toWebviewGoBack(JSONObject json);

        /**
         * setWebViewType
         * 设置WebView 类型
         */
        @JsBridgeMethod
        void setWebViewType(JSONObject json);

        /**
         * 设置WebView 输入框模式
         */
        @JsBridgeMethod
        void setWindowSoftInputMode(JSONObject json);

        /**
         * 拦截删除回退键事件
         */
        @JsBridgeMethod
        void optInterceptDeleteSurroundingText(JSONObject json);


        /**
         * 显示日历
         */
        @JsBridgeMethod
        void optCalendar(JSONObject json);

        /**
         * 保存数据到缓存里面
         */
        @JsBridgeMethod
        void saveDataToCache(JSONObject json);

        /**
         * 显示列表对话框
         */
        @JsBridgeMethod
        void showListDialog(JSONObject json);


        /**
         * Takes a parsed JSONObject, as every method in this group does.
         */
        @JsBridgeMethod
        void imageSave(JSONObject json);

        /**
         * 请求父层View不要拦截该事件
         */
        @JsBridgeMethod
        void requestDisallowInterceptTouchEvent(JSONObject json);

        /**
         * 开启下拉刷新
         */
        @JsBridgeMethod
        void pullToRefresh(JSONObject json);

        /**
         * 打开隐私条款
         */
        @JsBridgeMethod
        void optPrivacyPolicy(JSONObject json);

        /**
         * 设置WebView标题
         */
        @JsBridgeMethod
        void optTitle(JSONObject json);
    }


    /**
     * Unlike JsonMethods, these methods take their JSON as a plain string.
     */
    interface WebviewMethods {

        /**
         * webviewGoBack webview 回退
         */
        @JsBridgeMethod
        void webviewGoBack(String jsonObj);

        /**
         * getWebviewInfo 获取当前webview 信息
         */
        @JsBridgeMethod
        void getWebviewInfo(String jsonObj);
    }


    /**
     * Holds only personalpage_top, so a class can offer that one call without the rest of
     * JsonMethods.
     */
    interface PersonalPageMethods {

        @JsBridgeMethod
        void personalpage_top(JSONObject json);
    }


}
