package com.elveza.emlive.user.presenter.impl;

import com.elveza.emlive.sdk.ApiClient;
import com.elveza.emlive.sdk.user.model.UserSimple;
import com.elveza.emlive.user.view.BlackManagerView;

import java.util.List;

/**
 * The black list of the signed-in user, a page at a time.
 */
public class BlackManagerPresenterImpl {

    private BlackManagerView view;
    private int page;
    private boolean loading;
    private boolean firstPage = true;

    static class ListResult {
        int code;
        String msg;
        List<UserSimple> data;
    }

    public BlackManagerPresenterImpl(BlackManagerView view) {
        this.view = view;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isFirstPage() {
        return firstPage;
    }

    public void refresh(int pageSize) {
        load(0, pageSize);
    }

    public void loadMore(int pageSize) {
        load(page + 1, pageSize);
    }

    private void load(final int pageIndex, int pageSize) {
        if (loading) {
            return;
        }
        loading = true;
        firstPage = pageIndex == 0;
        ApiClient.post("blacklist/list", ApiClient.params("page", pageIndex, "pagesize", pageSize), ListResult.class,
                new ApiClient.ResultCallback<ListResult>() {
                    @Override
                    public void onResult(boolean ok, ListResult result) {
                        loading = false;
                        if (view == null) {
                            return;
                        }
                        if (!ok) {
                            view.showNetworkError();
                        } else if (result.code == 0) {
                            page = pageIndex;
                            view.onUserListLoaded(result.data, result.msg);
                        } else {
                            view.onLoadError(result.msg);
                        }
                    }
                });
    }

    public void destroy() {
        view = null;
    }
}
