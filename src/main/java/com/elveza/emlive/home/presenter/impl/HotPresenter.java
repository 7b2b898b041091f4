package com.elveza.emlive.home.presenter.impl;

import com.elveza.emlive.home.view.HotHeaderView;
import com.elveza.emlive.sdk.ApiClient;
import com.elveza.emlive.sdk.channel.model.BannerItem;
import com.elveza.emlive.sdk.channel.model.HomePageOperationResponse;
import com.elveza.emlive.sdk.channel.model.RecordListResponse;

import java.util.List;

/**
 * The hot list of one tab (its topic): the records, and with them the banners and the operation
 * column of the list's header. refresh loads all three again; loadLatest (the refresh tip) brings
 * the newest records in and keeps the list when there are none.
 */
public class HotPresenter {

    private HotHeaderView view;
    private final int topic;
    private boolean loading;

    /** The records answer. */
    static class RecordsResult extends RecordListResponse {
        int code;
    }

    /** The banners answer. */
    static class BannersResult {
        int code;
        List<BannerItem> data;
    }

    public HotPresenter(HotHeaderView view, int topic) {
        this.view = view;
        this.topic = topic;
    }

    public boolean isLoading() {
        return loading;
    }

    public void refresh() {
        loadRecords(false);
        loadBanners();
        loadOperations();
    }

    public void loadLatest() {
        loadRecords(true);
    }

    private void loadRecords(final boolean append) {
        if (loading) {
            return;
        }
        loading = true;
        ApiClient.post("hot/records", ApiClient.params("topic", topic), RecordsResult.class,
                new ApiClient.ResultCallback<RecordsResult>() {
                    @Override
                    public void onResult(boolean ok, RecordsResult result) {
                        loading = false;
                        if (view == null) {
                            return;
                        }
                        if (!ok || result == null) {
                            view.onNetworkError();
                        } else if (result.code != 0) {
                            view.onLoadError(result.getMessage());
                        } else {
                            view.onRecordsLoaded(result.getData(), append, result.getMessage());
                        }
                    }
                });
    }

    private void loadBanners() {
        ApiClient.post("hot/banners", ApiClient.params("topic", topic), BannersResult.class,
                new ApiClient.ResultCallback<BannersResult>() {
                    @Override
                    public void onResult(boolean ok, BannersResult result) {
                        if (view == null) {
                            return;
                        }
                        if (!ok || result == null) {
                            view.onBannerNetworkError();
                        } else if (result.code != 0) {
                            view.onBannerLoadFailed();
                        } else {
                            view.onBannersLoaded(result.data);
                        }
                    }
                });
    }

    private void loadOperations() {
        ApiClient.post("hot/operations", ApiClient.params("topic", topic), HomePageOperationResponse.class,
                new ApiClient.ResultCallback<HomePageOperationResponse>() {
                    @Override
                    public void onResult(boolean ok, HomePageOperationResponse response) {
                        if (view == null) {
                            return;
                        }
                        if (!ok || response == null || response.getResult() != 1) {
                            view.onOperationsLoadFailed();
                        } else {
                            view.onOperationsLoaded(response.getData());
                        }
                    }
                });
    }

    public void destroy() {
        view = null;
    }
}
