/*
 * Declares route entry points for market screens under the class path "market". Each final method,
 * tagged with a method path and named parameters, passes its arguments unchanged to an abstract
 * start method. Several int parameters declare a defaultValue in the annotation: "0" for
 * fluctuation and formTrend, and "-1" for limitUpSubject and stockPickHK, while smartStare's
 * anchor declares none. The stock route declares an empty-string default for market, stockCode and
 * stockName, but none for anchorKey. Only stockPickHK returns a value, the boolean from
 * startStockPickHk, and every other route returns void.
 */
package com.elveza.android.router;

import com.elveza.android.lib.router.RouterContext;
import com.elveza.android.lib.router.annotation.RouteClass;
import com.elveza.android.lib.router.annotation.RouteMethod;
import com.elveza.android.lib.router.annotation.RouteParam;

/**
 * Every method path below is grouped under this class path, so renaming it changes all of these
 * routes together.
 */
@RouteClass(path = "market")
public abstract class MarketRoutes {

    /**
     * 决策台
     */
    @RouteMethod(path = "decisionMaking")
    public final void openDecisionMaking(RouterContext pendingName) {
        // Has no named parameters and forwards only the RouterContext.
        this.startDecisionMaking(pendingName);
    }

    /**
     * 异动tab
     */
    @RouteMethod(path = "fluctuation")
    public final void openFluctuation(RouterContext pendingName,
                                      @RouteParam(value = "tab", defaultValue = "0")
                                              int tab) {
        // tab declares defaultValue "0" in its annotation, and the int reaches startFluctuation as
        // is. For example, tab 2 becomes startFluctuation(pendingName, 2).
        this.startFluctuation(pendingName, tab);
    }

    /**
     * 行情列表
     *
     * @param pendingName 占位
     * @param invokeUrl   跳转url
     */
    @RouteMethod(path = "quoteList")
    public final void openQuoteList(RouterContext pendingName,
                                    @RouteParam(value = "invokeUrl") String invokeUrl) {
        // invokeUrl is forwarded as a plain string, and this method neither parses nor validates
        // it.
        this.startQuoteList(pendingName, invokeUrl);
    }


    /**
     * 板块相关列表
     *
     * @param pendingName placeholder
     * @param code        板块类型
     * @param name        标题栏
     */

    @RouteMethod(path = "bkList")
    public final void openBkList(RouterContext pendingName,
                                 @RouteParam(value = "code") String code,
                                 @RouteParam(value = "name") String name) {
        // code and name are both strings, so their order here must match startBkList(placeholder,
        // code, name) or the values swap silently.
        this.startBkList(pendingName, code, name);
    }

    /**
     * 最深主题
     *
     * @param pendingName placeholder
     * @param themeId     themeId
     * @param themeName   themeName
     * @param parentName  parentName
     */
    @RouteMethod(path = "deepestTheme")
    public final void openDeepestTheme(RouterContext pendingName,
                                       @RouteParam(value = "themeId") String themeId,
                                       @RouteParam(value = "themeName") String themeName,
                                       @RouteParam(value = "parentName") String parentName) {
        // The three strings pass in the order themeId, themeName, parentName, matching the
        // startDeepestTheme signature by position.
        this.startDeepestTheme(pendingName, themeId, themeName, parentName);
    }

    /**
     * 股票详情
     *
     * @param pendingName placeholder
     * @param anchorKey   锚点 key
     * @param market      市场
     * @param stockCode   股票代码
     * @param stockName   股票名称
     */
    @RouteMethod(path = "stock")
    public final void openStock(RouterContext pendingName,
                                @RouteParam(value = "anchorKey") String anchorKey,
                                @RouteParam(value = "market", defaultValue = "") String market,
                                @RouteParam(value = "stockCode", defaultValue = "") String stockCode,
                                @RouteParam(value = "stockName", defaultValue = "") String stockName) {
        // anchorKey is declared without a defaultValue, unlike the three parameters after it. All
        // four are forwarded to startStock in declaration order.
        this.startStock(pendingName, anchorKey, market, stockCode, stockName);
    }

    /**
     * 我的股吧
     *
     * @param pendingName placeholder
     */
    @RouteMethod(path = "myGuba")
    public final void openMyGuba(RouterContext pendingName) {
        this.startMyGuba(pendingName);
    }

    /**
     * 打开题材投资
     *
     * @param pendingName placeholder
     */
    @RouteMethod(path = "thematicInvestment")
    public final void openThematicInvestment(RouterContext pendingName) {
        this.startThematicInvestment(pendingName);
    }

    /**
     * 涨停专题
     */
    @RouteMethod(path = "limitUpSubject")
    public final void openLimitUpSubject(RouterContext pendingName,
                                         @RouteParam(value = "anchor", defaultValue = "-1")
                                                 int anchor) {
        // anchor declares defaultValue "-1" here, while smartStare's anchor declares no default,
        // so the two anchor parameters are not configured alike.
        this.startLimitUpSubject(pendingName, anchor);
    }

    @RouteMethod(path = "formTrend")
    public final void openFormTrend(RouterContext pendingName,
                                    @RouteParam(value = "pageType", defaultValue = "0")
                                            int pageType) {
        // pageType declares defaultValue "0" here but "-1" on stockPickHK, even though both
        // parameters share the name pageType.
        this.startFormTrend(pendingName, pageType);
    }

    /**
     * 自选股设置
     */
    @RouteMethod(path = "selfStockSetting")
    public final void openSelfStockSetting(RouterContext pendingName) {
        this.startSelfStockSetting(pendingName);
    }

    @RouteMethod(path = "marketEdit")
    public final void openMarketEdit(RouterContext pendingName,
                                     @RouteParam(value = "stockCode") String stockCode) {
        // This stockCode declares no defaultValue, unlike the stockCode parameter on the stock
        // route.
        this.startMarketEdit(pendingName, stockCode);
    }

    /**
     * 聪明盯盘
     */
    @RouteMethod(path = "smartStare")
    public final void openSmartStare(RouterContext pendingName, @RouteParam(value = "anchor") int anchor) {
        // anchor is a primitive int with no declared default, so startSmartStare always gets an
        // integer.
        this.startSmartStare(pendingName, anchor);
    }

    /**
     * 自选股详情
     *
     * @param pendingName placeholder
     */
    @RouteMethod(path = "selfStockInfo")
    public final void openSelfStockInfo(RouterContext pendingName) {
        this.startSelfStockInfo(pendingName);
    }

    /**
     * 行情K线配置
     *
     * @param pendingName placeholder
     */
    @RouteMethod(path = "kLineConfig")
    public final void openKLineConfig(RouterContext pendingName) {
        this.startKLineConfig(pendingName);
    }

    /**
     * 选股香港股选项卡
     */
    @RouteMethod(path = "stockPickHK")
    public final boolean openStockPickHk(RouterContext pendingName,
                                  @RouteParam(value = "pageType", defaultValue = "-1")
                                          int pageType) {
        // Returns the boolean from startStockPickHk unchanged. This is the only route in the class
        // whose result reaches the caller.
        return this.startStockPickHk(pendingName, pageType);
    }

    /**
     * 打开涨停透视
     *
     * @param pendingName placeholder
     */
    @RouteMethod(path = "limitUpExpose")
    public final void openLimitUpExpose(RouterContext pendingName) {
        this.startLimitUpExpose(pendingName);
    }

    /**
     * 行情专题
     *
     * @param pendingName placeholder
     */
    @RouteMethod(path = "marketSpecialSubject")
    public final void openMarketSpecialSubject(RouterContext pendingName, @RouteParam(value = "keyCode") String keyCode) {
        // keyCode is forwarded as a raw string with no checks.
        this.startMarketSpecialSubject(pendingName, keyCode);
    }

    @RouteMethod(path = "topTheme")
    public final void openTopTheme(RouterContext routerContext, @RouteParam(value = "themeId") String themeId) {
        // The context parameter is named routerContext here instead of pendingName. Like every
        // context parameter, it carries no RouteParam annotation and is passed first.
        this.startTopTheme(routerContext, themeId);
    }

    @RouteMethod(path = "stockPickDetail")
    public final void openStockPickDetail(RouterContext pendingName, @RouteParam(value = "requestId") String requestId) {
        // requestId goes to startStockPickDetail as is.
        this.startStockPickDetail(pendingName, requestId);
    }


    public abstract void startDecisionMaking(RouterContext pendingName);

    public abstract void startFluctuation(RouterContext pendingName, int tab);

    /**
     * Abstract parameter names such as placeholder need not match the wrapper's pendingName,
     * because Java binds arguments by position.
     */
    public abstract void startQuoteList(RouterContext placeholder, String invokeUrl);

    public abstract void startBkList(RouterContext placeholder, String code, String name);

    public abstract void startDeepestTheme(RouterContext placeholder, String themeId, String themeName, String parentName);

    public abstract void startStock(RouterContext pendingName, String anchorKey, String market, String stockCode, String stockName);

    public abstract void startMyGuba(RouterContext pendingName);

    public abstract void startLimitUpSubject(RouterContext pendingName, int anchor);

    public abstract void startTopTheme(RouterContext pendingName, String themeId);

    public abstract void startThematicInvestment(RouterContext pendingName);

    public abstract void startMarketSpecialSubject(RouterContext pendingName, String keyCode);

    /**
     * This is the only start method here that returns a value, and its result becomes the return
     * value of openStockPickHk.
     */
    public abstract boolean startStockPickHk(RouterContext pendingName, int pageType);

    public abstract void startLimitUpExpose(RouterContext pendingName);

    public abstract void startStockPickDetail(RouterContext pendingName, String requestId);

    public abstract void startSmartStare(RouterContext pendingName, int anchor);

    public abstract void startSelfStockSetting(RouterContext pendingName);

    public abstract void startMarketEdit(RouterContext pendingName, String stockCode);

    public abstract void startFormTrend(RouterContext pendingName, int pageType);

    public abstract void startKLineConfig(RouterContext pendingName);

    /**
     * Every start method takes the RouterContext first, matching the order in which the wrappers
     * pass it.
     */
    public abstract void startSelfStockInfo(RouterContext pendingName);
}
