package com.elveza.emlive.user.presenter;

import com.elveza.emlive.sdk.ApiClient;

/**
 * Following a user: the user presenter's loading and following, and a follow into a group of
 * follows told back to a FollowView with the user and the group.
 */
public abstract class FollowPresenter extends UserPresenter {

    private final String userId;

    protected FollowPresenter(Object view, String userId) {
        super(view);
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
}
