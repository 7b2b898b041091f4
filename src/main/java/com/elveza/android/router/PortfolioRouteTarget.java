/*
 * Declares the "portfolio" route table in the same pattern as NewsRouteTarget: each final route
 * method binds annotated parameter names to a sub-path and passes the values straight to an
 * abstract open hook that a subclass implements. Several routes declare default values in their
 * annotations for int or boolean keys, and one route takes byte-sized indexes. No state is kept
 * between calls.
 */
package com.elveza.android.router;

import com.elveza.android.lib.router.RouterContext;
import com.elveza.android.lib.router.annotation.RouteClass;
import com.elveza.android.lib.router.annotation.RouteMethod;
import com.elveza.android.lib.router.annotation.RouteParam;

@RouteClass(path = "portfolio")
public abstract class PortfolioRouteTarget {

    /**
     * Uses an empty method path, the only route in this class without a sub-path, and forwards
     * just the isMoniStock flag.
     */
    @RouteMethod(path = "")
    public final void routeMoniStock(RouterContext context, @RouteParam(value = "isMoniStock") boolean isMoniStock) {
        openMoniStock(context, isMoniStock);
    }

    /**
     * The rankCode string is forwarded unchanged to openRank.
     */
    @RouteMethod(path = "rank")
    public final void routeRank(RouterContext context,
                                @RouteParam(value = "rankCode") String rankCode) {
        openRank(context, rankCode);
    }

    /**
     * The chartsCode string is forwarded unchanged to openCharts.
     */
    @RouteMethod(path = "charts")
    public final void routeCharts(RouterContext context,
                                  @RouteParam(value = "chartsCode") String chartsCode) {
        openCharts(context, chartsCode);
    }

    /**
     * Both ints carry declared defaults in their annotations, "0" for pfType and "1" for
     * marketType, and are forwarded pfType first.
     */
    @RouteMethod(path = "createPfDetail")
    public final void routeCreatePfDetail(RouterContext context,
                                          @RouteParam(value = "pfType", defaultValue = "0") int pfType,
                                          @RouteParam(value = "marketType", defaultValue = "1") int marketType) {
        openCreatePfDetail(context, pfType, marketType);
    }

    /**
     * Only type declares a default ("0"); fundAccount declares none.
     */
    @RouteMethod(path = "detail")
    public final void routeDetail(RouterContext context,
                                  @RouteParam(value = "fundAccount") String fundAccount,
                                  @RouteParam(value = "type", defaultValue = "0") int type) {
        openDetail(context, fundAccount, type);
    }

    /**
     * Unlike createPfDetail, marketType and pfType declare no defaults here, and they are
     * forwarded marketType first, the reverse of that route; both are ints, so a swap would still
     * compile.
     */
    @RouteMethod(path = "detailNew")
    public final void routeDetailNew(RouterContext context,
                                     @RouteParam(value = "fundAccount") String fundAccount,
                                  @RouteParam(value = "marketType") int marketType,
                                     @RouteParam(value = "pfType") int pfType,
                                     @RouteParam(value = "detailH5Url") String detailH5Url) {
        openDetailNew(context, fundAccount, marketType, pfType, detailH5Url);
    }

    /**
     * pfType is handed to the hook argument named type; isScrollToReply declares a default of
     * "false".
     */
    @RouteMethod(path = "detailWithScroller")
    public final void routeDetailWithScroller(RouterContext context,
                                              @RouteParam(value = "fundAccount") String fundAccount,
                                              @RouteParam(value = "pfType") int pfType,
                                              @RouteParam(value = "isScrollToReply", defaultValue = "false") boolean isScrollToReply) {
        openDetailWithScroller(context, fundAccount, pfType, isScrollToReply);
    }

    /**
     * The uid string is forwarded unchanged to openUserCreatePfList.
     */
    @RouteMethod(path = "userCreatePFList")
    public final void routeUserCreatePfList(RouterContext context,
                                            @RouteParam(value = "uid") String uid) {
        openUserCreatePfList(context, uid);
    }

    @RouteMethod(path = "createPF")
    public final void routeCreatePf(RouterContext context) {
        openCreatePf(context);
    }

    /**
     * operateIndex and subIndex are Java bytes, so each must fit in -128 to 127; the three strings
     * precede them in the same order as openVirtualTrade.
     */
    @RouteMethod(path = "virtualTrade")
    public final void routeVirtualTrade(RouterContext context,
                                        @RouteParam(value = "pfName") String pfName,
                                        @RouteParam(value = "pfFundAccount") String pfFundAccount,
                                        @RouteParam(value = "stockWithMarket") String stockWithMarket,
                                        @RouteParam(value = "operateIndex") byte operateIndex,
                                        @RouteParam(value = "subIndex") byte subIndex) {
        openVirtualTrade(context, pfName, pfFundAccount, stockWithMarket, operateIndex, subIndex);
    }

    @RouteMethod(path = "selfStockSearch")
    public final void routeSelfStockSearch(RouterContext context) {
        openSelfStockSearch(context);
    }

    /**
     * Same single "uid" key as userCreatePFList, forwarded to a different hook.
     */
    @RouteMethod(path = "selfZuheStock")
    public final void routeSelfZuheStock(RouterContext context,
                                         @RouteParam(value = "uid") String uid) {
        openSelfZuheStock(context, uid);
    }

    /**
     * uid and portfolioId are forwarded in that order, as in rPfHoldDetail.
     */
    @RouteMethod(path = "rPfAllAdjust")
    public final void routeRPfAllAdjust(RouterContext context,
                                        @RouteParam(value = "uid") String uid,
                                        @RouteParam(value = "portfolioId") String portfolioId) {
        openRPfAllAdjust(context, uid, portfolioId);
    }

    /**
     * Mirrors rPfAllAdjust in keys and order but calls openRPfHoldDetail.
     */
    @RouteMethod(path = "rPfHoldDetail")
    public final void routeRPfHoldDetail(RouterContext context,
                                         @RouteParam(value = "uid") String uid,
                                         @RouteParam(value = "portfolioId") String portfolioId) {
        openRPfHoldDetail(context, uid, portfolioId);
    }

    /**
     * One abstract hook per route method above; their declaration order differs from the route
     * order, so match them by name.
     */
    public abstract void openCreatePf(RouterContext context);

    public abstract void openCreatePfDetail(RouterContext context, int pfType, int marketType);

    public abstract void openRank(RouterContext context, String rankCode);

    public abstract void openDetail(RouterContext context, String fundAccount, int type);

    public abstract void openDetailNew(RouterContext context, String fundAccount, int marketType, int pfType, String detailH5Url);

    /**
     * type receives the "pfType" route parameter.
     */
    public abstract void openDetailWithScroller(RouterContext context, String fundAccount, int type, boolean isScrollToReply);

    public abstract void openRPfAllAdjust(RouterContext context, String uid, String portfolioId);

    public abstract void openVirtualTrade(RouterContext context, String pfName, String pfFundAccount,
                                             String stockWithMarket, byte operateIndex, byte subIndex);

    /**
     * Called from the route with the empty method path.
     */
    public abstract void openMoniStock(RouterContext context, boolean isMoniStock);



    public abstract void openSelfStockSearch(RouterContext context);

    public abstract void openCharts(RouterContext context, String chartsCode);

    public abstract void openRPfHoldDetail(RouterContext context, String uid, String portfolioId);

    public abstract void  openUserCreatePfList(RouterContext context, String uid);

    public abstract void openSelfZuheStock(RouterContext context, String uid);
}
