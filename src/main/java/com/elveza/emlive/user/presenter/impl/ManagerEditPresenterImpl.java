package com.elveza.emlive.user.presenter.impl;

import com.elveza.emlive.sdk.ApiClient;
import com.elveza.emlive.user.presenter.ManagerEditPresenter;
import com.elveza.emlive.user.view.LiveManagerView;
import com.elveza.emlive.user.view.ManagerListView;

/**
 * The manager calls of the room; the row's position goes back with the answer.
 */
public class ManagerEditPresenterImpl implements ManagerEditPresenter {

    private ManagerListView view;
    private LiveManagerView managerView;

    static class Result {
        int code;
        String msg;
    }

    public ManagerEditPresenterImpl(ManagerListView view) {
        this.view = view;
    }

    /** The anchor's own list of managers. */
    public ManagerEditPresenterImpl(LiveManagerView view) {
        this.managerView = view;
    }

    @Override
    public void addManager(final String userId, String userName, final int position) {
        ApiClient.post("manager/add", ApiClient.params("manageruid", userId), Result.class,
                new ApiClient.ResultCallback<Result>() {
                    @Override
                    public void onResult(boolean ok, Result result) {
                        if (view == null) {
                            return;
                        }
                        if (ok && result.code == 0) {
                            view.onManagerAdded(userId, position);
                        } else {
                            view.onAddFailed(ok ? result.msg : null, position);
                        }
                    }
                });
    }

    @Override
    public void cancelManager(final String userId, String userName, final int position) {
        ApiClient.post("manager/cancel", ApiClient.params("manageruid", userId), Result.class,
                new ApiClient.ResultCallback<Result>() {
                    @Override
                    public void onResult(boolean ok, Result result) {
                        if (view == null) {
                            return;
                        }
                        if (ok && result.code == 0) {
                            view.onManagerCancelled(userId, position);
                        } else {
                            view.onCancelFailed(ok ? result.msg : null, position);
                        }
                    }
                });
    }

    @Override
    public void removeManager(String userId, final String managerId, final int reqId) {
        ApiClient.post("manager/cancel", ApiClient.params("uid", userId, "manageruid", managerId), Result.class,
                new ApiClient.ResultCallback<Result>() {
                    @Override
                    public void onResult(boolean ok, Result result) {
                        if (managerView == null) {
                            return;
                        }
                        if (!ok) {
                            managerView.onRequestError(reqId);
                        } else if (result.code == 0) {
                            managerView.onDelSucceed(managerId, reqId);
                        } else {
                            managerView.onDelFailed(result.msg, reqId);
                        }
                    }
                });
    }

    @Override
    public void destroy() {
        view = null;
        managerView = null;
    }
}
