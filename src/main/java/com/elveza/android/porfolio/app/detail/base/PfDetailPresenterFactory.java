/*
 * Chooses the presenter for a page type: 1 gives PortfolioDetailPage, 2 gives PfDetailPage, and
 * any other value falls back to PfDetailPresenter. Each one receives the same host and the same
 * pageType unchanged.
 */
package com.elveza.android.porfolio.app.detail.base;

import com.elveza.android.porfolio.app.detail.PfDetailPage;
import com.elveza.android.porfolio.app.detail.PfDetailPresenter;
import com.elveza.android.porfolio.app.detail.PortfolioDetailPage;

public final class PfDetailPresenterFactory {
    public static PfDetailLifecycleListener create(int pageType, PfDetailPageHost pageHost) {
        PfDetailLifecycleListener pageLifecycle = null;
        switch(pageType) {
            case 1:
                pageLifecycle = new PortfolioDetailPage(pageHost, pageType);
                break;
            case 2:
                pageLifecycle = new PfDetailPage(pageHost, pageType);
                break;
            default:
                pageLifecycle = new PfDetailPresenter(pageHost, pageType);
        }
        return pageLifecycle;
    }
}
