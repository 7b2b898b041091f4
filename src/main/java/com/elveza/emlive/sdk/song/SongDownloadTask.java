package com.elveza.emlive.sdk.song;

public interface SongDownloadTask {

    public interface SongDownloadCallback {
    }
}
