package com.elveza.emlive.live.presenter.impl;

import com.elveza.emlive.live.presenter.ChargePresenter;
import com.elveza.emlive.live.view.ChargePayView;
import com.elveza.emlive.sdk.ApiClient;
import com.elveza.emlive.sdk.channel.model.RecordEntity;

/**
 * Pays for a record on the live server; the server takes the diamonds and says whether it did.
 */
public class ChargePresenterImpl implements ChargePresenter {

    private ChargePayView view;

    static class PayResult {
        int code;
        String msg;
        RecordEntity data;
    }

    public ChargePresenterImpl(ChargePayView view) {
        this.view = view;
    }

    @Override
    public void payCharge(String recordId) {
        ApiClient.post("charge/pay", ApiClient.params("recordid", recordId), PayResult.class,
                new ApiClient.ResultCallback<PayResult>() {
                    @Override
                    public void onResult(boolean ok, PayResult result) {
                        if (view == null) {
                            return;
                        }
                        if (!ok) {
                            view.onPayNetworkError();
                        } else if (result.code == 0 && result.data != null) {
                            view.onPaySucceed(result.data, result.msg);
                        } else {
                            view.onPayFailed(result.msg);
                        }
                    }
                });
    }

    @Override
    public void destroy() {
        view = null;
    }
}
