package com.elveza.emlive.user.presenter.impl;

import com.elveza.emlive.common.statistics.PageTracker;
import com.elveza.emlive.home.presenter.DetailPresenter;

/**
 * Times how long one record's detail is looked at: the session (page type and record id) starts
 * when the presenter is made and ends at destroy.
 */
public class DetailPresenterImpl extends DetailPresenter {

    private final String page;
    private boolean ended;

    public DetailPresenterImpl(int pageType, int recordId) {
        page = "detail." + pageType + "." + recordId;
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
