package com.elveza.emlive.song.presenter.impl;

import android.app.Fragment;

public class MySongPresenter {
    private boolean firstPage;

    public MySongPresenter(Fragment arg0) {
    }

    public void detach() {
    }

    public boolean isFirstPage() {
        return firstPage;
    }

    public void refresh() {
    }

    public void loadMore() {
    }
}
