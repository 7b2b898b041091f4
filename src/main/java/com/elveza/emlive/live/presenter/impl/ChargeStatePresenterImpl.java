package com.elveza.emlive.live.presenter.impl;

import com.elveza.emlive.live.presenter.ChargeStatePresenter;
import com.elveza.emlive.live.view.ChargeStateView;
import com.elveza.emlive.sdk.ApiClient;
import com.elveza.emlive.sdk.channel.model.RecordEntity;

/**
 * Asks the live server for a charged record as the user may see it (paid or not).
 */
public class ChargeStatePresenterImpl implements ChargeStatePresenter {

    private ChargeStateView view;

    static class StateResult {
        int code;
        String msg;
        RecordEntity data;
    }

    public ChargeStatePresenterImpl(ChargeStateView view) {
        this.view = view;
    }

    @Override
    public void loadChargeState(int id) {
        ApiClient.post("charge/state", ApiClient.params("id", id), StateResult.class,
                new ApiClient.ResultCallback<StateResult>() {
                    @Override
                    public void onResult(boolean ok, StateResult result) {
                        if (view == null) {
                            return;
                        }
                        if (!ok) {
                            view.onChargeStateNetworkError();
                        } else if (result.code == 0 && result.data != null) {
                            view.onChargeStateLoaded(result.data);
                        } else {
                            view.onChargeStateFailed(result.msg);
                        }
                    }
                });
    }

    @Override
    public void destroy() {
        view = null;
    }
}
