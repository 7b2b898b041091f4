package com.elveza.emlive.home.presenter.impl;

import com.elveza.emlive.sdk.ApiClient;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.user.view.RecordListView;

import java.util.List;

/**
 * The signed-in anchor's own records, twenty a page. isFirstPage tells the screen whether the
 * answer it gets is the first page (it replaces the list) or a later one (added to it).
 */
public class RecordListPresenter {

    public static final int PAGE_SIZE = 20;

    private RecordListView view;
    private int page;
    private boolean loading;

    static class RecordsResult {
        int code;
        String msg;
        List<RecordEntity> data;
    }

    public RecordListPresenter(RecordListView view) {
        this.view = view;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isFirstPage() {
        return page == 0;
    }

    public void refresh(String uid) {
        load(uid, 0);
    }

    public void loadMore(String uid) {
        load(uid, page + 1);
    }

    private void load(String uid, final int pageIndex) {
        if (loading) {
            return;
        }
        loading = true;
        ApiClient.post("user/records", ApiClient.params("touid", uid, "page", pageIndex, "pagesize", PAGE_SIZE),
                RecordsResult.class, new ApiClient.ResultCallback<RecordsResult>() {
                    @Override
                    public void onResult(boolean ok, RecordsResult result) {
                        loading = false;
                        if (view == null) {
                            return;
                        }
                        if (!ok) {
                            view.onNetworkError();
                        } else if (result.code == 0) {
                            page = pageIndex;
                            view.onRecordsLoaded(result.data, result.msg);
                        } else {
                            view.onLoadError(result.msg);
                        }
                    }
                });
    }

    public void release() {
        view = null;
    }
}
