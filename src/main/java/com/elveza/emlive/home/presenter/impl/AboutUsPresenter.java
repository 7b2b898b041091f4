package com.elveza.emlive.home.presenter.impl;

import com.elveza.emlive.home.presenter.AboutUsContract;
import com.elveza.emlive.home.view.VersionCheckView;

/**
 * Presenter of the about screen and of the message screen: holds the view it reports to until
 * the screen goes.
 */
public class AboutUsPresenter extends AboutUsContract {

    private VersionCheckView view;

    public AboutUsPresenter(VersionCheckView view) {
        this.view = view;
    }

    public VersionCheckView getView() {
        return view;
    }

    @Override
    public void detach() {
        view = null;
    }

    @Override
    public void destroy() {
        detach();
    }
}
