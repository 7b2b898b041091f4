package com.elveza.emlive.song.presenter.impl;

import com.elveza.emlive.sdk.ApiClient;
import com.elveza.emlive.sdk.song.model.SongListResponse;
import com.elveza.emlive.song.view.SongListView;

/**
 * The songs the anchor can sing: by keyword (empty for the hot list), twenty a page.
 */
public class SongPresenter {

    public static final int PAGE_SIZE = 20;

    private SongListView view;
    private int page;
    private boolean firstPage = true;
    private int requestSeq;

    public SongPresenter(SongListView view) {
        this.view = view;
    }

    public boolean isFirstPage() {
        return firstPage;
    }

    public void loadSongs(String keyword) {
        load(keyword, 0);
    }

    public void loadMoreSongs(String keyword) {
        load(keyword, page + 1);
    }

    private void load(String keyword, final int pageIndex) {
        firstPage = pageIndex == 0;
        final int seq = ++requestSeq;
        ApiClient.post("song/search", ApiClient.params("keyword", keyword == null ? "" : keyword, "page", pageIndex,
                "pagesize", PAGE_SIZE), SongListResponse.class, new ApiClient.ResultCallback<SongListResponse>() {
            @Override
            public void onResult(boolean ok, SongListResponse response) {
                if (view == null || seq != requestSeq) {
                    return;
                }
                if (!ok) {
                    view.showNetworkError();
                } else if (response.getResult() == 1) {
                    page = pageIndex;
                    view.showSongs(response.getData(), response.getMessage());
                } else {
                    view.showError(response.getMessage());
                }
            }
        });
    }

    public void detach() {
        view = null;
    }
}
