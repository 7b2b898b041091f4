package com.elveza.emlive.user.presenter;

import com.elveza.emlive.sdk.ApiClient;
import com.elveza.emlive.user.view.FollowView;

/**
 * Following a user: the user presenter's loading and following, and a follow into a group of
 * follows told back to a FollowView with the user and the group.
 */
public abstract class FollowPresenter extends UserPresenter {

    protected FollowView followView;
    private final String userId;

    protected FollowPresenter(Object view, String userId) {
        super(view);
        if (view instanceof FollowView) {
            followView = (FollowView) view;
        }
        this.userId = userId;
    }

    /** Loads the user this presenter was made for. */
    public void getUserInfo() {
        loadUser(userId);
    }

    public void follow(final String followUserId, final int groupId) {
        ApiClient.post("user/follow", ApiClient.params("touid", followUserId, "groupid", groupId), Result.class,
                new ApiClient.ResultCallback<Result>() {
                    @Override
                    public void onResult(boolean ok, Result result) {
                        if (followView == null) {
                            return;
                        }
                        if (!ok) {
                            followView.onFollowNetworkError(-1);
                        } else if (result.code == 0) {
                            followView.onFollowSucceed(followUserId, groupId);
                        } else {
                            followView.onFollowFailed(followUserId, result.msg, result.code);
                        }
                    }
                });
    }

    @Override
    public void release() {
        super.release();
        followView = null;
    }
}
