package com.elveza.emlive.song.presenter.impl;

import android.app.Fragment;


public class SelectSongPresenter {

    public SelectSongPresenter(Fragment arg0) {
    }

    public void detach() {
    }

    public void uploadSelectedSong(String arg0) {
    }

    public SelectSongPresenter(Fragment arg0) {
    }

    public SelectSongPresenter(Fragment arg0) {
    }
}
