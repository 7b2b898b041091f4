package com.elveza.emlive.home.presenter.impl;

import com.elveza.emlive.sdk.ApiClient;
import com.elveza.emlive.sdk.user.model.UserSimple;
import com.elveza.emlive.user.view.ManagerOperationView;

import java.util.List;

/**
 * Searches users by name, fifty a page: search starts a new search, loadMore adds the next page.
 */
public class UserSearchPresenter {

    public static final int PAGE_SIZE = 50;

    private ManagerOperationView view;
    private int page;
    private boolean firstPage = true;
    private int requestSeq;

    static class SearchResult {
        int code;
        String msg;
        List<UserSimple> data;
    }

    public UserSearchPresenter(ManagerOperationView view) {
        this.view = view;
    }

    public boolean isFirstPage() {
        return firstPage;
    }

    public void search(String keyword) {
        load(keyword, 0);
    }

    public void loadMore(String keyword) {
        load(keyword, page + 1);
    }

    private void load(String keyword, final int pageIndex) {
        firstPage = pageIndex == 0;
        final int seq = ++requestSeq;
        ApiClient.post("user/search", ApiClient.params("keyword", keyword, "page", pageIndex, "pagesize", PAGE_SIZE),
                SearchResult.class, new ApiClient.ResultCallback<SearchResult>() {
                    @Override
                    public void onResult(boolean ok, SearchResult result) {
                        if (view == null || seq != requestSeq) {
                            return;
                        }
                        if (ok && result.code == 0) {
                            page = pageIndex;
                            view.onSearchResult(result.data, result.msg);
                        } else {
                            view.onLoadFailed();
                        }
                    }
                });
    }

    public void release() {
        view = null;
    }
}
