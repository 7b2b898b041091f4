package com.elveza.emlive.svod;

import com.elveza.emlive.sdk.ApiClient;

/**
 * Likes a video or takes the like back; the view hears the kind of like once the server took it.
 */
public class SocialActionPresenter {

    private LikeActionView view;

    static class Result {
        int code;
        String msg;
    }

    public SocialActionPresenter(LikeActionView view) {
        this.view = view;
    }

    public void like(String socialId, final int likeKind, final int type, int recordId) {
        ApiClient.post("social/like", ApiClient.params("socialid", socialId, "kind", likeKind, "type", type,
                "recordid", recordId), Result.class, new ApiClient.ResultCallback<Result>() {
            @Override
            public void onResult(boolean ok, Result result) {
                if (view != null && ok && result.code == 0) {
                    view.onReceiveLike(likeKind);
                }
            }
        });
    }

    public void cancelLike(String socialId, final int likeKind, int recordId) {
        ApiClient.post("social/unlike", ApiClient.params("socialid", socialId, "kind", likeKind, "recordid", recordId),
                Result.class, new ApiClient.ResultCallback<Result>() {
                    @Override
                    public void onResult(boolean ok, Result result) {
                        if (view != null && ok && result.code == 0) {
                            view.onReceiveCancelLike(likeKind);
                        }
                    }
                });
    }

    public void destroy() {
        view = null;
    }
}
