package com.elveza.emlive.user.presenter;

import com.elveza.emlive.live.view.VodView;
import com.elveza.emlive.sdk.ApiClient;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.emlive.sdk.user.model.UserResponse;
import com.elveza.emlive.user.view.FollowView;
import com.elveza.emlive.user.view.UserInfoView;

/**
 * The user shown on a live screen or in a user card: loading the user, following and reporting.
 * Answers go to the screen through the view interface it has (UserInfoView, VodView, FollowView).
 */
public abstract class UserPresenter {

    protected UserInfoView userInfoView;
    protected VodView chatView;
    protected FollowView followView;
    private String userId;
    private User user;

    protected static class Result {
        int code;
        String msg;
    }

    protected UserPresenter(Object view) {
        if (view instanceof UserInfoView) {
            userInfoView = (UserInfoView) view;
        }
        if (view instanceof VodView) {
            chatView = (VodView) view;
        }
        if (view instanceof FollowView) {
            followView = (FollowView) view;
        }
    }

    public User getUser() {
        return user;
    }

    public void loadUser(String userId) {
        this.userId = userId;
        request(null);
    }

    /** Loads the user shown now again. */
    public void refreshUser() {
        request(null);
    }

    /** Loads the user again with the password of a locked room. */
    public void refresh(String password) {
        request(password);
    }

    private void request(String password) {
        if (userId == null) {
            return;
        }
        ApiClient.post("user/info", ApiClient.params("uid", userId, "password", password), UserResponse.class,
                new ApiClient.ResultCallback<UserResponse>() {
                    @Override
                    public void onResult(boolean ok, UserResponse response) {
                        User loaded = ok ? response.getData() : null;
                        if (loaded != null) {
                            user = loaded;
                        }
                        if (userInfoView != null) {
                            if (loaded != null) {
                                userInfoView.onGetUserInfoSucceed(loaded);
                            } else {
                                userInfoView.onGetUserInfoFailed();
                            }
                        }
                        if (chatView != null) {
                            if (loaded != null) {
                                chatView.onGetUserInfoSucceed(loaded);
                            } else {
                                chatView.onGetUserInfoFailed();
                            }
                        }
                    }
                });
    }

    /** Follows the user shown, from the live or record with that id. */
    public void addFollow(int fromId) {
        ApiClient.post("user/follow", ApiClient.params("touid", userId, "channelid", fromId), Result.class,
                new ApiClient.ResultCallback<Result>() {
                    @Override
                    public void onResult(boolean ok, Result result) {
                        if (ok && result.code == 0 && user != null) {
                            user.setFollow(true);
                        }
                        if (chatView != null) {
                            if (!ok) {
                                chatView.onAddFollowNetWorkErr();
                            } else if (result.code == 0) {
                                chatView.onAddFollowSucceed(result.msg);
                            } else {
                                chatView.onAddFollowFailed(result.msg);
                            }
                        }
                        if (followView != null) {
                            if (!ok) {
                                followView.onAddFollowNetWorkErr();
                            } else if (result.code == 0) {
                                followView.onAddFollowSucceed(result.msg);
                            } else {
                                followView.onAddFollowFailed(result.msg);
                            }
                        }
                    }
                });
    }

    public void cancelFollow() {
        ApiClient.post("user/unfollow", ApiClient.params("touid", userId), Result.class,
                new ApiClient.ResultCallback<Result>() {
                    @Override
                    public void onResult(boolean ok, Result result) {
                        if (ok && result.code == 0 && user != null) {
                            user.setFollow(false);
                        }
                        if (chatView != null) {
                            if (!ok) {
                                chatView.onCancelFollowNetWorkErr();
                            } else if (result.code == 0) {
                                chatView.onCancelFollowSucceed(result.msg);
                            } else {
                                chatView.onCancelFollowFailed(result.msg);
                            }
                        }
                        if (followView != null) {
                            if (!ok) {
                                followView.onCancelFollowNetWorkErr();
                            } else if (result.code == 0) {
                                followView.onCancelFollowSucceed(result.msg);
                            } else {
                                followView.onCancelFollowFailed(result.msg);
                            }
                        }
                    }
                });
    }

    /** Reports a user seen in a room; the answer only tells whether the report was taken. */
    public void reportUser(String reportedId, int channelId, ApiClient.ResultCallback<Boolean> callback) {
        final ApiClient.ResultCallback<Boolean> cb = callback;
        ApiClient.post("user/report", ApiClient.params("touid", reportedId, "channelid", channelId), Result.class,
                new ApiClient.ResultCallback<Result>() {
                    @Override
                    public void onResult(boolean ok, Result result) {
                        if (cb != null) {
                            cb.onResult(ok && result.code == 0, ok && result.code == 0);
                        }
                    }
                });
    }

    public void release() {
        userInfoView = null;
        chatView = null;
        followView = null;
    }

    public void destroy() {
        release();
    }
}
