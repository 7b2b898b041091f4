/*
 * Declares the account-related routes under the "account" path for the annotation-based router.
 * Each @RouteMethod is final and passes the router context and its @RouteParam values, in the same
 * order, to an abstract on-method. Subclasses therefore supply behaviour only through those
 * handlers and cannot change a route's declared parameters.
 */
package com.elveza.android.router;

import com.elveza.android.lib.router.RouterContext;
import com.elveza.android.lib.router.annotation.RouteClass;
import com.elveza.android.lib.router.annotation.RouteMethod;
import com.elveza.android.lib.router.annotation.RouteParam;

@RouteClass(path = "account")
public abstract class AccountRouter {

    @RouteMethod(path = "login")
    public final void login(RouterContext router,
                                    @RouteParam(value = "register") boolean register,
                                    @RouteParam(value = "changeAccount") boolean changeAccount,
                                    @RouteParam(value = "backFlag", defaultValue = "-1") int backFlag,
                                    @RouteParam(value = "extraUri") String extraUri,
                                    @RouteParam(value = "hasRecommendFlag") boolean hasRecommendFlag,
                                    @RouteParam(value = "isDisplayLocalHint") boolean isDisplayLocalHint,
                                    @RouteParam(value = "callback") RouteCallback callback) {
        // Arguments are positional and several neighbouring ones are booleans, so reordering them
        // here would still compile while swapping meanings in onLogin.
        onLogin(router, register, changeAccount, backFlag, extraUri,hasRecommendFlag,isDisplayLocalHint,callback);
    }

    public abstract void onLogin(RouterContext router,
                                 boolean register,
                                 boolean changeAccount,
                                 int backFlag,
                                 String extraUri,
                                 boolean hasRecommendFlag,
                                 boolean isDisplayLocalHint,
                                 RouteCallback callback);

    @RouteMethod(path = "manager")
    public final void manager(RouterContext router) {
        onManager(router);
    }

    public abstract void onManager(RouterContext router);

    /**
     * Forwards the single displaySkipFlag value to onBindPhoneGuide.
     */
    @RouteMethod(path = "bindPhoneGuide")
    public final void bindPhoneGuide(RouterContext router, @RouteParam(value = "displaySkipFlag") boolean displaySkipFlag) {
        onBindPhoneGuide(router,displaySkipFlag);
    }

    public abstract void onBindPhoneGuide(RouterContext router,boolean displaySkipFlag);

    /**
     * The route keys "modifyType" and "modifyContent" differ from the Java names updateType and
     * updateContent, so callers must use the keys. modifyType is declared with default "1".
     */
    @RouteMethod(path = "modifyName")
    public final void modifyName(RouterContext router, @RouteParam(value = "titleName") String titleName, @RouteParam(value = "modifyType", defaultValue = "1") int updateType, @RouteParam(value = "modifyContent") String updateContent) {
        onModifyName(router, titleName, updateType, updateContent);
    }

    public abstract void onModifyName(RouterContext router, String titleName, int updateType, String updateContent);


    /**
     * The route key "filePath" arrives as mImagePath.
     */
    @RouteMethod(path = "cropImage")
    public final void cropImage(RouterContext router, @RouteParam(value = "filePath") String mImagePath) {
        onCropImage(router, mImagePath);
    }

    public abstract void onCropImage(RouterContext router, String mImagePath);

    /**
     * The route key "dealData" arrives as bodyParamData and is passed to a handler parameter again
     * named dealData.
     */
    @RouteMethod(path = "recommendSelfStock")
    public final void recommendSelfStock(RouterContext router, @RouteParam(value = "dealData") boolean bodyParamData) {
        onRecommendSelfStock(router, bodyParamData);
    }

    public abstract void onRecommendSelfStock(RouterContext router, boolean dealData);


    /**
     * Takes no route parameters and passes only the router context on.
     */
    @RouteMethod(path = "securityCenter")
    public final void securityCenter(RouterContext router) {
        onSecurityCenter(router);
    }

    public abstract void onSecurityCenter(RouterContext router);
}
