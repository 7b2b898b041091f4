package com.elveza.emlive.song.view;

import com.elveza.emlive.sdk.song.model.SongInfo;
import com.elveza.emlive.sdk.song.model.SongResultEntity;
import java.util.List;

public interface SongListView {

    void showSongs(List<SongResultEntity> songs, String errorMessage);

    void onSongSelected(SongInfo songInfo);

    void showError(String error);

    void showNetworkError();

    void onUploadSucceed();

    void onErrorMessage(String msg);

    void logNetworkError();
}
