package com.elveza.emlive.user.presenter.impl;

import com.elveza.emlive.common.statistics.PageTracker;
import com.elveza.emlive.home.presenter.SessionPresenter;

/**
 * Times one page: the session starts when the presenter is made and ends at destroy.
 */
public class SessionPresenterImpl extends SessionPresenter {

    private final String page;
    private boolean ended;

    public SessionPresenterImpl(String page) {
        this.page = page;
        PageTracker.onPageStart(page);
    }

    @Override
    public void destroy() {
        if (!ended) {
            ended = true;
            PageTracker.onPageEnd(page);
        }
    }
}
