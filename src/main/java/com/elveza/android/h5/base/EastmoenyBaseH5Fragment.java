package com.elveza.android.h5.base;

import android.support.v4.app.Fragment;

import com.elveza.android.lib.h5.WebH5Dispatcher;

/**
 * Base of the fragments that show an H5 page, as the screens that host one see it: page
 * navigation and the page's JS bridges.
 */
public abstract class EastmoenyBaseH5Fragment extends Fragment {

    /**
     * Steps back in the page's history; the page decides what happens when there is none.
     */
    public abstract void goBack();

    public abstract void reload();

    /**
     * The dispatcher that holds the page's JS bridges.
     */
    public abstract WebH5Dispatcher getJsPresenter();

    public void reloadPage() {
        reload();
    }

    public void handleBack() {
        goBack();
    }

    /**
     * The page handles the back key itself.
     */
    public boolean handleBackPressed() {
        goBack();
        return true;
    }

    public WebH5Dispatcher getJsBridgeHost() {
        return getJsPresenter();
    }

    public WebH5Dispatcher getJsBridgeManager() {
        return getJsPresenter();
    }
}
