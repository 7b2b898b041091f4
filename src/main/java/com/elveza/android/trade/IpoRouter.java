/*
 * Registers a route method ipo under the trade path; each call reads the current IpoConfig.ipoUrl
 * value and navigates with it as the url parameter.
 */
package com.elveza.android.trade;

import android.content.Context;

import com.elveza.android.lib.router.Router;
import com.elveza.android.lib.router.annotation.RouteClass;
import com.elveza.android.lib.router.annotation.RouteMethod;
import com.elveza.config.IpoConfig;

@RouteClass(path = "trade")
public class IpoRouter {


    @RouteMethod(path = "ipo")
    public void openIpoPage(Context context){

        Router.newBuilder("", "").addParam("url", IpoConfig.ipoUrl.get())
                .navigate(context);
    }
}
