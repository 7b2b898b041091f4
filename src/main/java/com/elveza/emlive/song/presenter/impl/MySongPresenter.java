package com.elveza.emlive.song.presenter.impl;

import com.elveza.emlive.sdk.ApiClient;
import com.elveza.emlive.sdk.song.model.SongListResponse;
import com.elveza.emlive.song.view.MySongView;

/**
 * The songs the anchor has chosen before, thirty a page.
 */
public class MySongPresenter {

    public static final int PAGE_SIZE = 30;

    private MySongView view;
    private int page;
    private boolean firstPage = true;

    public MySongPresenter(MySongView view) {
        this.view = view;
    }

    public boolean isFirstPage() {
        return firstPage;
    }

    public void refresh() {
        load(0);
    }

    public void loadMore() {
        load(page + 1);
    }

    private void load(final int pageIndex) {
        firstPage = pageIndex == 0;
        ApiClient.post("song/mine", ApiClient.params("page", pageIndex, "pagesize", PAGE_SIZE),
                SongListResponse.class, new ApiClient.ResultCallback<SongListResponse>() {
                    @Override
                    public void onResult(boolean ok, SongListResponse response) {
                        if (view == null) {
                            return;
                        }
                        firstPage = pageIndex == 0;
                        if (!ok) {
                            view.showNetworkError();
                        } else if (response.getResult() == 1) {
                            page = pageIndex;
                            // server pages go through the paging branch (isFirstPage); true is for a list added at once
                            view.showSongs(response.getData(), response.getMessage(), false);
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
