package com.elveza.android.berlin.h5.host;

import android.content.Context;
import android.content.Intent;

import com.elveza.android.berlin.h5.H5Fragment;
import com.elveza.android.berlin.h5.WebH5Activity;
import com.elveza.android.berlin.h5.manager.H5IntegralManager;
import com.elveza.android.h5.api.H5Api;
import com.elveza.android.h5.api.H5Host;
import com.elveza.android.h5.api.H5WebActivity;
import com.elveza.android.h5.base.EastmoenyBaseH5Fragment;
import com.elveza.android.h5.base.IH5IntegralManager;
import com.elveza.android.lib.h5.H5Manager;
import com.elveza.android.lib.h5.bridge.JsPresenterFactory;
import com.elveza.android.lib.h5.bridge.LoginHandler;
import com.elveza.android.lib.h5.bridge.StockDataProvider;
import com.elveza.android.util.AppContextHolder;

/**
 * The H5 module's answers to the other modules: its web screen and fragment, and the hooks that
 * other modules hand the H5 container (bridges, login, stock data). The other modules ask for the
 * screen and fragment under several service names (H5Host, H5Api, both H5WebActivity, both H5Module).
 */
public class H5HostImpl implements H5Host, H5Api, H5WebActivity,
        com.elveza.android.h5.module.H5WebActivity, com.elveza.android.h5.api.H5Module,
        com.elveza.android.h5.module.H5Module {

    @Override
    public Intent createIntent(Context context) {
        return new Intent(context, WebH5Activity.class);
    }

    @Override
    public Intent getIntent(Context context) {
        return createIntent(context);
    }

    @Override
    public Intent createWebIntent(Context context) {
        return createIntent(context);
    }

    @Override
    public Intent getWebIntent(Context context) {
        return createIntent(context);
    }

    @Override
    public Intent newIntent() {
        return new Intent(AppContextHolder.getContext(), WebH5Activity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Override
    public EastmoenyBaseH5Fragment getFragment() {
        return new H5Fragment();
    }

    @Override
    public EastmoenyBaseH5Fragment getH5Fragment() {
        return getFragment();
    }

    @Override
    public EastmoenyBaseH5Fragment createWebFragment() {
        return getFragment();
    }

    @Override
    public EastmoenyBaseH5Fragment get() {
        return getFragment();
    }

    @Override
    public void setOnLoadListener(JsPresenterFactory l) {
        H5Manager.getInstance().addJsPresenterFactory(l);
    }

    @Override
    public void setOnEventListener(LoginHandler l) {
        H5Manager.getInstance().setLoginHandler(l);
    }

    @Override
    public void setOnPageListener(StockDataProvider l) {
        H5Manager.getInstance().setStockDataProvider(l);
    }

    /**
     * The web screen for a page that is shared (the caller adds "url").
     */
    @Override
    public Intent getShareIntent() {
        return new Intent(AppContextHolder.getContext(), WebH5Activity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /**
     * The web screen for a page of the signed-in user (the caller adds "url").
     */
    @Override
    public Intent getLoginIntent() {
        return new Intent(AppContextHolder.getContext(), WebH5Activity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Override
    public Class getActivityClass() {
        return WebH5Activity.class;
    }

    @Override
    public IH5IntegralManager getIntegralManager() {
        return H5IntegralManager.getInstance();
    }
}
