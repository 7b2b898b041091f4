package com.elveza.emlive.song.presenter.impl;

import android.app.Fragment;


public class SongPresenter {
    private boolean firstPage;

    public SongPresenter(Fragment arg0) {
    }

    public void detach() {
    }

    public void loadSongs(String arg0) {
    }

    public void loadMoreSongs(String arg0) {
    }

    public boolean isFirstPage() {
        return firstPage;
    }

    public SongPresenter(Fragment arg0) {
    }
}
