/*
 * Declares the calls that the H5 trade page can make into native code through the bridge; the
 * interface and every method carry JsBridgeMethod. Every method returns void, so nothing comes
 * back to the page as a return value. The methods cover funcids, title text, native pages and
 * dialogs, locally kept trade info for the main and Hk accounts, quote data and screenshots.
 */
package com.elveza.android.trade.h5;

import com.elveza.android.lib.h5.JsBridgeMethod;

/**
 * @description :对应java的js操作类
 */
@JsBridgeMethod()
public interface IWebTradeH5Methods {

    /**
     * 用于本地js函数执行，通过原生jsbridge调用，获取funcid
     */
    @JsBridgeMethod
    void getLocalCurrentFuncidV2();

    /**
     * 用于本地js函数执行，通过原生jsbridge调用
     */
    @JsBridgeMethod
    void openNativeWebFragmentV2(String scheme, String asscoinom, int screenoritation);

    /**
     * 用于本地js函数执行，通过原生jsbridge调用
     */
    @Deprecated
    @JsBridgeMethod
    void initTitleBarText(String asscoinom);

    /**
     * 修改titleBar标题
     *
     * @param asscoinom 标题内容
     */
    @JsBridgeMethod
    void initTitleBarTextV2(String asscoinom);

    /**
     * 用于本地js函数执行，通过原生jsbridge调用
     */
    @JsBridgeMethod
    void openNativeLoginV2();

    /**
     * 打开native客户端
     */
    @JsBridgeMethod
    void openNativeTradeClientV2(int type, String value, String errerInfo);

    /**
     * 初始化funcid
     */
    @JsBridgeMethod
    void initH5Funcids(String funcids);

    /**
     * One of three calls on locally kept trade info: delete takes key, userId and parentKey, save
     * takes key, value and parentKey, and get takes key and userId.
     */
    @JsBridgeMethod
    void delteTradeInfoWithKey(String key, String userId, String parentKey);

    @JsBridgeMethod
    void saveTradeInfoWithKey(String key, String value, String parentKey);

    @JsBridgeMethod
    void getTradeInfoWithKey(String key, String userId);

    @JsBridgeMethod
    void getTradeInfoV2(String key);

    @JsBridgeMethod
    void getTradeInfo();

    @JsBridgeMethod
    void openZSTradeClient();

    @JsBridgeMethod
    void openNativeDialogV2(String dialogJson);

    @JsBridgeMethod
    void updateQuestionStatus(String value);

    @JsBridgeMethod
    void opennativejumpurllogin(String value);

    @JsBridgeMethod
    void setMobileToCache(String mobile);

    /**
     * 用于本地js函数执行，通过原生jsbridge调用
     */
    @JsBridgeMethod
    void getMinuteDataReq(String code, String mkCode, int mkId);

    /**
     * 用于本地js函数执行，通过原生jsbridge调用
     */
    @JsBridgeMethod
    void refereshQuoteData();

    /**
     * 截屏 分享成图片
     */
    @JsBridgeMethod
    void emTradeShareScreenShotImage(String url);

    /**
     * 保存股东代码
     */
    @JsBridgeMethod
    void saveEMTradeMainGddm();

    /**
     * The Hk trio below keeps the same save, get and delete parameter lists as the main-account
     * trio above.
     */
    @JsBridgeMethod
    void saveHkTradeInfoWithKey(String key, String value, String parentKey);

    @JsBridgeMethod
    void getHkTradeInfoWithKey(String key, String userId);

    @JsBridgeMethod
    void deleteHkTradeInfoWithKey(String key, String userId, String parentKey);

    @JsBridgeMethod
    void currentAccountFinished(String resultData, String errerInfo);

    @JsBridgeMethod
    void goback(String url);

    /**
     * 获取程序内部缓存的股票信息
     */
    @JsBridgeMethod
    void getLocalQuoteData(String Full_Code, String object);

}
