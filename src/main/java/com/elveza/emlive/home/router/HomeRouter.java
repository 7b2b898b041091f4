package com.elveza.emlive.home.router;

import android.content.Intent;

import com.elveza.android.util.AppContext;
import com.elveza.emlive.AppConfig;
import com.elveza.emlive.common.utils.ServerEnvironment;
import com.elveza.emlive.home.view.activity.HomeActivity;

/**
 * Where the live module's own pages are: the web pages of the chosen live server and the home
 * screen.
 */
public final class HomeRouter {

    private HomeRouter() {
    }

    public static String rechargePage() {
        return ServerEnvironment.getCurrentHost() + "/h5/recharge.html";
    }

    public static String protocolPage() {
        return AppConfig.getProtocolUrl();
    }

    public static String getChargeAgreementUrl() {
        return AppConfig.getAgreementUrl();
    }

    public static String getBindPhoneUrl() {
        return AppConfig.getBindPhoneUrl();
    }

    /** The live home screen. */
    public static Intent getHomeIntent() {
        return new Intent(AppContext.getContext(), HomeActivity.class);
    }
}
