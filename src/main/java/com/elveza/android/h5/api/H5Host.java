/*
 * Contract for the host that supplies the web screen. It builds launch, share and login intents,
 * and exposes the fragment, the activity class and the integral manager. It also accepts a
 * presenter factory, a login handler and a stock data provider through its three setters.
 */
package com.elveza.android.h5.api;

import android.content.Context;
import android.content.Intent;

import com.elveza.android.h5.base.EastmoenyBaseH5Fragment;
import com.elveza.android.h5.base.IH5IntegralManager;
import com.elveza.android.lib.h5.bridge.JsPresenterFactory;
import com.elveza.android.lib.h5.bridge.LoginHandler;
import com.elveza.android.lib.h5.bridge.StockDataProvider;

public interface H5Host {

    Intent createIntent(Context context);

    EastmoenyBaseH5Fragment getFragment();

    void setOnLoadListener(JsPresenterFactory l);

    void setOnEventListener(LoginHandler l);

    void setOnPageListener(StockDataProvider l);

    Intent getShareIntent();

    Intent getLoginIntent();

    Class getActivityClass();

    IH5IntegralManager getIntegralManager();
}
