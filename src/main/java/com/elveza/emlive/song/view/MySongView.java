package com.elveza.emlive.song.view;

import com.elveza.emlive.sdk.song.model.SongResultEntity;
import java.util.List;

public interface MySongView {

    void showSongs(List<SongResultEntity> songs, String errorMessage, boolean isLoadMore);

    void showError(String error);

    void showNetworkError();

    void onErrorMessage(String msg);

    void logNetworkError();

    void onUploadSucceed();
}
