package com.elveza.emlive.svod;

import com.elveza.emlive.LikeCallback;
import com.elveza.emlive.sdk.ApiClient;

/**
 * Likes in a list of social records: liking a record or taking the like back; the list hears the
 * row's position once the server took it.
 */
public class SocialPresenter {

    private LikeCallback view;

    static class Result {
        int code;
        String msg;
    }

    public SocialPresenter(LikeCallback view) {
        this.view = view;
    }

    /**
     * Likes a record not liked yet; kind is the like's source, type the record's type.
     */
    public void updateLikeState(String recordId, int kind, int type, final int position) {
        ApiClient.post("social/like", ApiClient.params("socialid", recordId, "kind", kind, "type", type),
                Result.class, new ApiClient.ResultCallback<Result>() {
                    @Override
                    public void onResult(boolean ok, Result result) {
                        if (view != null && ok && result.code == 0) {
                            view.onReceiveLike(position);
                        }
                    }
                });
    }

    /**
     * Takes back the like of a record liked before.
     */
    public void updateLike(String recordId, int type, final int position) {
        ApiClient.post("social/unlike", ApiClient.params("socialid", recordId, "type", type),
                Result.class, new ApiClient.ResultCallback<Result>() {
                    @Override
                    public void onResult(boolean ok, Result result) {
                        if (view != null && ok && result.code == 0) {
                            view.onReceiveCancelLike(position);
                        }
                    }
                });
    }

    public void destroy() {
        view = null;
    }
}
