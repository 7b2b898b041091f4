package com.elveza.emlive.home.d.a;

import android.app.Fragment;


public class UserSearchPresenter {
    private boolean firstPage;

    public UserSearchPresenter(Fragment arg0) {
    }

    public void search(String arg0) {
    }

    public boolean isFirstPage() {
        return firstPage;
    }

    public void destroy() {
    }

    public void loadMore(String arg0) {
    }

    public UserSearchPresenter(Fragment arg0) {
    }

    public void release() {
    }
}
