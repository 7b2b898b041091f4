package com.elveza.emlive.user.presenter.impl;

import android.app.Activity;


public class UserRelationshipPresenterImpl {
    private boolean refresh;

    public UserRelationshipPresenterImpl(Activity arg0) {
    }

    public void loadUsers(String arg0, String arg1) {
    }

    public void destroy() {
    }

    public boolean isRefresh() {
        return refresh;
    }

    public void loadMoreUsers(String arg0, String arg1) {
    }
}
