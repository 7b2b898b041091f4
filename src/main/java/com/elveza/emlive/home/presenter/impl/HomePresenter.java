package com.elveza.emlive.home.presenter.impl;

import com.elveza.emlive.home.view.NearView;
import com.elveza.emlive.sdk.ApiClient;
import com.elveza.emlive.sdk.channel.model.RecordListResponse;

/**
 * The newest lives and records for the signed-in user (the new list). loadRecords is a first load
 * (an empty answer shows the empty page); refreshRecords, from the refresh tip, brings the newest
 * ones in and keeps the list when there are none.
 */
public class HomePresenter {

    private NearView view;
    private boolean loading;

    /** The answer: the records with the server's message. */
    static class RecordsResult extends RecordListResponse {
        int code;
    }

    public HomePresenter(NearView view) {
        this.view = view;
    }

    public boolean isLoading() {
        return loading;
    }

    public void loadRecords(String userId) {
        load(userId, false);
    }

    public void refreshRecords(String userId) {
        load(userId, true);
    }

    private void load(String userId, final boolean newest) {
        if (loading) {
            return;
        }
        loading = true;
        ApiClient.post("user/new/records", ApiClient.params("uid", userId), RecordsResult.class,
                new ApiClient.ResultCallback<RecordsResult>() {
                    @Override
                    public void onResult(boolean ok, RecordsResult result) {
                        loading = false;
                        if (view == null) {
                            return;
                        }
                        if (!ok || result == null) {
                            view.onRequestFailed();
                        } else if (result.code != 0) {
                            view.onRequestError(result.getMessage());
                        } else {
                            view.onRecordsLoaded(result.getData(), newest);
                        }
                    }
                });
    }

    public void destroy() {
        view = null;
    }
}
