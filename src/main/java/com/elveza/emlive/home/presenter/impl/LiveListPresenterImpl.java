package com.elveza.emlive.home.presenter.impl;

import com.elveza.emlive.home.presenter.LiveListPresenter;
import com.elveza.emlive.home.view.LiveListView;
import com.elveza.emlive.sdk.account.AccountEvent;

import de.greenrobot.event.EventBus;

/**
 * Keeps a home list in step with the account: when an account event succeeds (a login, a
 * logout, a changed profile) the list refreshes if its tab is shown. detach stops listening.
 */
public class LiveListPresenterImpl extends LiveListPresenter {

    private LiveListView view;

    public LiveListPresenterImpl(LiveListView view) {
        this.view = view;
        EventBus.getDefault().register(this);
    }

    public void onEventMainThread(AccountEvent event) {
        if (view != null && event.success) {
            view.refreshIfSelected();
        }
    }

    @Override
    public void detach() {
        view = null;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
