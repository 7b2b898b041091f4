package com.elveza.emlive.home.presenter.impl;

import com.elveza.emlive.home.view.ConcernView;
import com.elveza.emlive.sdk.ApiClient;
import com.elveza.emlive.sdk.channel.model.RecordListResponse;

/**
 * The lives and records of the anchors a user follows. The first answer is the first load; later
 * ones (a pull, the refresh tip) are refreshes. The server's time of each load comes with it.
 */
public class ConcernPresenter {

    private ConcernView view;
    private boolean loading;
    private boolean loadedOnce;

    /** The answer: the records (with the server's message) and the server time of the load. */
    static class ConcernResult extends RecordListResponse {
        int code;
        String loadTime;
    }

    public ConcernPresenter(ConcernView view) {
        this.view = view;
    }

    public boolean isLoading() {
        return loading;
    }

    public void refresh(String userId) {
        load(userId);
    }

    /** The refresh tip tapped: the newest list. */
    public void loadLatest(String userId) {
        load(userId);
    }

    private void load(String userId) {
        if (loading) {
            return;
        }
        loading = true;
        ApiClient.post("user/concern/records", ApiClient.params("uid", userId), ConcernResult.class,
                new ApiClient.ResultCallback<ConcernResult>() {
                    @Override
                    public void onResult(boolean ok, ConcernResult result) {
                        loading = false;
                        if (view == null) {
                            return;
                        }
                        if (!ok || result == null) {
                            view.onNetworkError();
                        } else if (result.code != 0) {
                            view.onLoadError(result.getMessage());
                        } else {
                            boolean firstLoad = !loadedOnce;
                            loadedOnce = true;
                            view.onRecordsLoaded(result, firstLoad, result.loadTime);
                        }
                    }
                });
    }

    public void destroy() {
        view = null;
    }
}
