/*
 * Declares route entry points for launcher screens and dialogs. Each final method, bound to a
 * method path and named parameters, forwards its arguments in the same order to a matching
 * abstract start method that a subclass implements. Every entry point returns void, so no route
 * here reports a result to its caller. Parameters come in three kinds: String, int and boolean.
 * The int and boolean ones are primitives, so the start methods always receive a value and never
 * null for them. Keeping the entry points final fixes each path and parameter name and leaves
 * behaviour to the start methods.
 */
package com.elveza.android.router;

import com.elveza.android.lib.router.RouterContext;
import com.elveza.android.lib.router.annotation.RouteClass;
import com.elveza.android.lib.router.annotation.RouteMethod;
import com.elveza.android.lib.router.annotation.RouteParam;

/**
 * All method paths below are grouped under the class path "launcher".
 */
@RouteClass(path = "launcher")
public abstract class LauncherRoutes {

    /**
     * 首页
     */
    @RouteMethod(path = "home")
    public final void openHome(RouterContext pendingName,
                   @RouteParam(value = "routerUrl")
                    String routerUrl,
                   @RouteParam(value = "customUrl")
                    String customUrl,
                   @RouteParam(value = "target")
                    String target,
                   @RouteParam(value = "isCrossApp")
                    boolean isCrossApp
    ) {
        // isCrossApp is a primitive boolean, so startHome always receives true or false whatever
        // the three string parameters hold.
        this.startHome(pendingName, routerUrl, customUrl, target, isCrossApp);
    }

    /**
     * main
     */
    @RouteMethod(path = "main")
    public final void openMain(RouterContext pendingName,
                   @RouteParam(value = "routerUrl")
                    String routerUrl,
                   @RouteParam(value = "isCrossApp")
                    boolean isCrossApp
    ) {
        // The main and home routes share the routerUrl and isCrossApp parameter names. Main
        // forwards only those two, so startMain never sees customUrl or target.
        this.startMain(pendingName, routerUrl, isCrossApp);
    }

    /**
     * 系统设置
     */
    @RouteMethod(path = "systemSettings")
    public final void openSystemSettings(RouterContext pendingName) {
        this.startSystemSettings(pendingName);
    }

    /**
     * The route path "jgg_mode_switch" uses underscores while the Java method name uses camel
     * case. The annotation carries the path string, not the method name.
     */
    @RouteMethod(path = "jgg_mode_switch")
    public final void openJggModeSwitch(RouterContext pendingName) {
        this.startJggModeSwitch(pendingName);
    }

    /**
     * 扫码页面
     */
    @RouteMethod(path = "scanQRCode")
    public final void openScanQrCode(RouterContext pendingName) {
        this.startScanQrCode(pendingName);
    }

    @RouteMethod(path = "feature")
    public final void openFeature(RouterContext pendingName,
                   @RouteParam(value = "toAdd")
                    boolean toAdd
    ) {
        // toAdd is forwarded as a primitive boolean and declares no default in its annotation.
        this.startFeature(pendingName, toAdd);
    }

    /**
     * 我的
     */
    @RouteMethod(path = "me")
    public final void openMe(RouterContext pendingName) {
        this.startMe(pendingName);
    }

    /**
     * 跳转直播频道页
     */
    @RouteMethod(path = "liveChannel")
    public final void openLiveChannel(RouterContext pendingName,
                   @RouteParam(value = "channelId")
                    int channelId
    ) {
        // The live and vod channel routes both take an int named "channelId" and differ only in
        // path and in which start method they call. For example, channelId 5 on this route reaches
        // startLiveChannel(pendingName, 5).
        this.startLiveChannel(pendingName, channelId);
    }

    /**
     * 跳转点播频道页
     */
    @RouteMethod(path = "vodChannel")
    public final void openVodChannel(RouterContext pendingName,
                   @RouteParam(value = "channelId")
                    int channelId
    ) {
        this.startVodChannel(pendingName, channelId);
    }

    @RouteMethod(path = "displaySetting")
    public final void openDisplaySetting(RouterContext pendingName) {
        this.startDisplaySetting(pendingName);
    }

    @RouteMethod(path = "appRecommend")
    public final void openAppRecommend(RouterContext pendingName) {
        this.startAppRecommend(pendingName);
    }

    @RouteMethod(path = "aboutMe")
    public final void openAboutMe(RouterContext pendingName) {
        this.startAboutMe(pendingName);
    }

    @RouteMethod(path = "testingNsm")
    public final void openTestingNsm(RouterContext pendingName) {
        this.startTestingNsm(pendingName);
    }

    /**
     * 内测-意见反馈界面
     */
    @RouteMethod(path = "testingFeedback")
    public final void openTestingFeedback(RouterContext pendingName) {
        this.startTestingFeedback(pendingName);
    }

    @RouteMethod(path = "skinSetting")
    public final void openSkinSetting(RouterContext pendingName) {
        this.startSkinSetting(pendingName);
    }

    @RouteMethod(path = "newsFontSetting")
    public final void openNewsFontSetting(RouterContext pendingName) {
        this.startNewsFontSetting(pendingName);
    }

    @RouteMethod(path = "myMessage")
    public final void openMyMessage(RouterContext pendingName,
                   @RouteParam(value = "index")
                    int index
    ) {
        // index is an int, so startMyMessage always gets an integer value such as 0, never null.
        this.startMyMessage(pendingName, index);
    }

    /**
     * 打开搜索
     */
    @RouteMethod(path = "search")
    public final void openSearch(RouterContext pendingName,
                   @RouteParam(value = "anchor")
                    int anchor,
                   @RouteParam(value = "sonIndex")
                    int sonIndex,
                   @RouteParam(value = "content")
                    String content,
                   @RouteParam(value = "showKeyBoard")
                    boolean showKeyBoard
    ) {
        // Arguments are forwarded by position. anchor and sonIndex are both int, so swapping them
        // here would compile yet hand startSearch each other's values.
        this.startSearch(pendingName, anchor, sonIndex, content, showKeyBoard);
    }

    /**
     * 打开股票搜索
     */
    @RouteMethod(path = "searchStock")
    public final void openSearchStock(RouterContext pendingName,
                   @RouteParam(value = "searchInputHint")
                    String searchInputHint,
                   @RouteParam(value = "searchTypeValue")
                    int searchTypeValue,
                   @RouteParam(value = "displayHotStock")
                    boolean displayHotStock,
                   @RouteParam(value = "conceptualStockCodeWithMarket")
                    String conceptualStockCodeWithMarket,
                   @RouteParam(value = "displaySelfStock")
                    boolean displaySelfStock,
                   @RouteParam(value = "filterSelfStockType")
                    int filterSelfStockType
    ) {
        // Six parameters of mixed types pass straight through, and three pairs share a type: two
        // ints, two booleans and two strings. The order in this call must therefore stay aligned
        // with the startSearchStock signature, or values swap without a compile error.
        this.startSearchStock(pendingName, searchInputHint, searchTypeValue, displayHotStock, conceptualStockCodeWithMarket, displaySelfStock, filterSelfStockType);
    }

    /**
     * 剪贴板弹框
     */
    @RouteMethod(path = "clipboard")
    public final void openClipboard(RouterContext pendingName,
                   @RouteParam(value = "type")
                    String type,
                   @RouteParam(value = "title")
                    String title,
                   @RouteParam(value = "content")
                    String content,
                   @RouteParam(value = "jumpUrl")
                    String jumpUrl,
                   @RouteParam(value = "btnTxt")
                    String btnTxt,
                   @RouteParam(value = "cancelBtnTxt")
                    String cancelBtnTxt,
                   @RouteParam(value = "confirmBtnTxt")
                    String confirmBtnTxt,
                   @RouteParam(value = "picUrl")
                    String picUrl
    ) {
        // All eight parameters are strings forwarded in declaration order, so the compiler cannot
        // catch a reordering. Keep this call in step with both the annotated list above and the
        // startClipboard signature.
        this.startClipboard(pendingName, type, title, content, jumpUrl, btnTxt, cancelBtnTxt, confirmBtnTxt, picUrl);
    }

    /**
     * 图片编辑页面
     */
    @RouteMethod(path = "imageEditor")
    public final void openImageEditor(RouterContext pendingName,
                   @RouteParam(value = "uri")
                    String uri,
                   @RouteParam(value = "opt")
                    String opt,
                   @RouteParam(value = "titlebarType")
                    String titlebarType
    ) {
        // uri, opt and titlebarType pass through as raw strings, and no parsing or checking
        // happens in this method.
        this.startImageEditor(pendingName, uri, opt, titlebarType);
    }

    /**
     * 反馈页面
     */
    @RouteMethod(path = "feedBack")
    public final void openFeedBack(RouterContext pendingName,
                   @RouteParam(value = "feedBackId")
                    String feedBackId,
                   @RouteParam(value = "feedBackFilePath")
                    String feedBackFilePath
    ) {
        // feedBackId and feedBackFilePath are both strings, so their order must match
        // startFeedBack exactly.
        this.startFeedBack(pendingName, feedBackId, feedBackFilePath);
    }

    /**
     * 系统设置
     */
    public abstract void startSystemSettings(RouterContext pendingName);

    /**
     * The abstract start methods are listed in a different order from the routes above. Their
     * order has no effect, and only each signature must match the call that uses it.
     */
    public abstract void startLiveChannel(RouterContext pendingName, int channelId);

    public abstract void startSearch(RouterContext pendingName, int anchor, int sonIndex, String content, boolean showKeyBoard);

    public abstract void startSearchStock(RouterContext pendingName, String searchInputHint, int searchTypeValue, boolean displayHotStock, String conceptualStockCodeWithMarket, boolean displaySelfStock, int filterSelfStockType);

    public abstract void startFeedBack(RouterContext pendingName, String feedBackId, String feedBackFilePath);

    public abstract void startImageEditor(RouterContext pendingName, String uri, String opt, String titlebarType);

    public abstract void startClipboard(RouterContext pendingName, String type, String title, String content, String jumpUrl, String btnTxt, String cancelBtnTxt, String confirmBtnTxt, String picUrl);

    /**
     * This class supplies only the forwarded arguments and the RouterContext. How the home screen
     * is actually opened is left entirely to the implementation.
     */
    public abstract void startHome(RouterContext pendingName, String routerUrl, String customUrl, String target, boolean isCrossApp);

    public abstract void startMain(RouterContext pendingName, String routerUrl, boolean isCrossApp);

    public abstract void startFeature(RouterContext pendingName, boolean toAdd);

    public abstract void startJggModeSwitch(RouterContext pendingName);

    public abstract void startVodChannel(RouterContext pendingName, int channelId);

    public abstract void startScanQrCode(RouterContext pendingName);

    public abstract void startMyMessage(RouterContext pendingName, int index);

    public abstract void startMe(RouterContext pendingName);

    public abstract void startDisplaySetting(RouterContext pendingName);

    public abstract void startAppRecommend(RouterContext pendingName);

    public abstract void startAboutMe(RouterContext pendingName);

    public abstract void startTestingNsm(RouterContext pendingName);

    public abstract void startTestingFeedback(RouterContext pendingName);

    public abstract void startSkinSetting(RouterContext pendingName);

    /**
     * Like most start methods here, it takes only the RouterContext because its route declares no
     * named parameters.
     */
    public abstract void startNewsFontSetting(RouterContext pendingName);

}
