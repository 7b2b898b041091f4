package com.elveza.emlive.user.presenter.impl;

import com.elveza.emlive.sdk.ApiClient;
import com.elveza.emlive.sdk.user.model.UserSimple;
import com.elveza.emlive.user.presenter.ManagerListPresenter;
import com.elveza.emlive.user.view.LiveManagerView;

import java.util.List;

/**
 * Loads the managers of an anchor's room from the live server; a failed request is told as
 * request error -1.
 */
public class ManagerListPresenterImpl implements ManagerListPresenter {

    static class ManagersResult {
        int code;
        String msg;
        List<UserSimple> data;
    }

    private LiveManagerView view;

    public ManagerListPresenterImpl(LiveManagerView view) {
        this.view = view;
    }

    @Override
    public void loadManagers(String anchorUid) {
        ApiClient.post("manager/list", ApiClient.params("uid", anchorUid), ManagersResult.class,
                new ApiClient.ResultCallback<ManagersResult>() {
                    @Override
                    public void onResult(boolean ok, ManagersResult result) {
                        if (view == null) {
                            return;
                        }
                        if (!ok) {
                            view.onRequestError(-1);
                        } else if (result.code == 0) {
                            view.showManagerList(result.data);
                        } else {
                            view.onLoadFailed(result.msg);
                        }
                    }
                });
    }

    @Override
    public void destroy() {
        view = null;
    }
}
