package com.elveza.emlive.user.presenter.impl;

import android.app.Fragment;


public class ContributionPresenterImpl {
    private boolean firstPage;

    public ContributionPresenterImpl(Fragment arg0) {
    }

    public void loadContributions(String arg0, int arg1) {
    }

    public void destroy() {
    }

    public boolean isFirstPage() {
        return firstPage;
    }

    public ContributionPresenterImpl(Fragment arg0) {
    }
}
