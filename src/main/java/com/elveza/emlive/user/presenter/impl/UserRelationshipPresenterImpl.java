package com.elveza.emlive.user.presenter.impl;

import com.elveza.emlive.sdk.ApiClient;
import com.elveza.emlive.sdk.user.model.UserSimple;
import com.elveza.emlive.user.view.UserRelationshipView;

import java.util.List;

/**
 * Loads a user's fans or follows ("fans", "follows"), fifty a page: loadUsers starts again from
 * the first page, loadMoreUsers adds the next one.
 */
public class UserRelationshipPresenterImpl {

    public static final int PAGE_SIZE = 50;

    private UserRelationshipView view;
    private int page;
    private boolean refresh = true;
    private boolean loading;

    /** A page of users. */
    public static class UserListResponse {
        private int code;
        private String msg;
        private List<UserSimple> data;

        public int getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }

        public List<UserSimple> getData() {
            return data;
        }
    }

    public UserRelationshipPresenterImpl(UserRelationshipView view) {
        this.view = view;
    }

    public boolean isRefresh() {
        return refresh;
    }

    public void loadUsers(String relationshipType, String userId) {
        if (loading) {
            return;
        }
        refresh = true;
        load(relationshipType, userId, 0);
    }

    public void loadMoreUsers(String relationshipType, String userId) {
        if (loading) {
            return;
        }
        refresh = false;
        load(relationshipType, userId, page + 1);
    }

    private void load(String relationshipType, String userId, final int pageIndex) {
        if (loading) {
            return;
        }
        loading = true;
        ApiClient.post("user/relationship", ApiClient.params("type", relationshipType, "touid", userId,
                "page", pageIndex, "pagesize", PAGE_SIZE), UserListResponse.class,
                new ApiClient.ResultCallback<UserListResponse>() {
                    @Override
                    public void onResult(boolean ok, UserListResponse response) {
                        loading = false;
                        if (view == null) {
                            return;
                        }
                        if (ok && response.getCode() == 0) {
                            page = pageIndex;
                            List<UserSimple> users = response.getData();
                            view.showUsers(users, users != null && users.size() >= PAGE_SIZE, response.getMsg());
                        } else if (!ok) {
                            view.onLoadError();
                        } else {
                            view.showUsers(null, false, response.getMsg());
                        }
                    }
                });
    }

    public void destroy() {
        view = null;
    }
}
