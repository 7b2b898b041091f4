package com.elveza.emlive.million.presenter.impl;

import com.elveza.emlive.million.presenter.IShowPresenter;
import com.elveza.emlive.million.view.contract.ShowView;
import com.elveza.emlive.sdk.ApiClient;
import com.elveza.emlive.sdk.million.model.MillionNextShow;

/**
 * Asks the live server for the next million show and the phase it is in.
 */
public class ShowPresenter extends IShowPresenter {

    private ShowView view;

    static class ShowResult {
        int code;
        String msg;
        int phase;
        MillionNextShow data;
    }

    public ShowPresenter(ShowView view) {
        this.view = view;
    }

    @Override
    public void refresh() {
        ApiClient.post("million/nextshow", ApiClient.params("test", testMode), ShowResult.class,
                new ApiClient.ResultCallback<ShowResult>() {
                    @Override
                    public void onResult(boolean ok, ShowResult result) {
                        if (view == null) {
                            return;
                        }
                        if (ok && result.code == 0 && result.data != null) {
                            view.onNextShowLoaded(result.data, result.msg, result.phase);
                        } else {
                            view.onNextShowFailed(ok ? result.msg : null);
                        }
                    }
                });
    }

    @Override
    public void release() {
        view = null;
    }
}
