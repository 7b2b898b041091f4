package com.elveza.emlive.home.presenter.impl;

import com.elveza.emlive.sdk.ApiClient;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.user.view.VideoListView;

import java.util.List;

/**
 * The records of a user's page, twenty a page.
 */
public class VideoListPresenter {

    public static final int PAGE_SIZE = 20;

    private VideoListView view;
    private int page;
    private boolean loading;
    private boolean refresh = true;

    static class VideosResult {
        int code;
        String msg;
        List<RecordEntity> data;
    }

    public VideoListPresenter(VideoListView view) {
        this.view = view;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isRefresh() {
        return refresh;
    }

    public void refresh(String userId) {
        if (loading) {
            return;
        }
        refresh = true;
        load(userId, 0);
    }

    public void loadMore(String userId) {
        if (loading) {
            return;
        }
        refresh = false;
        load(userId, page + 1);
    }

    private void load(String userId, final int pageIndex) {
        if (loading) {
            return;
        }
        loading = true;
        ApiClient.post("user/records", ApiClient.params("touid", userId, "page", pageIndex, "pagesize", PAGE_SIZE),
                VideosResult.class, new ApiClient.ResultCallback<VideosResult>() {
                    @Override
                    public void onResult(boolean ok, VideosResult result) {
                        loading = false;
                        if (view == null) {
                            return;
                        }
                        if (!ok) {
                            view.onVideosNetworkError();
                        } else if (result.code == 0) {
                            page = pageIndex;
                            view.onVideosLoaded(result.data, result.msg);
                        } else {
                            view.onVideosFailed(result.msg);
                        }
                    }
                });
    }

    public void destroy() {
        view = null;
    }
}
