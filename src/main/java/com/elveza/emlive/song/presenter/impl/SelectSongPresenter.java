package com.elveza.emlive.song.presenter.impl;

import com.elveza.emlive.sdk.ApiClient;
import com.elveza.emlive.sdk.Response;
import com.elveza.emlive.song.view.SongSelectListener;

/**
 * Tells the server which song the anchor chose, so it shows among the user's songs.
 */
public class SelectSongPresenter {

    private SongSelectListener view;

    public SelectSongPresenter(SongSelectListener view) {
        this.view = view;
    }

    public void uploadSelectedSong(String musicId) {
        ApiClient.post("song/select", ApiClient.params("musicid", musicId), Response.class,
                new ApiClient.ResultCallback<Response>() {
                    @Override
                    public void onResult(boolean ok, Response response) {
                        if (view == null) {
                            return;
                        }
                        if (!ok) {
                            view.logNetworkError();
                        } else if (response.getResult() == 1) {
                            view.onUploadSucceed();
                        } else {
                            view.onErrorMessage(response.getMessage());
                        }
                    }
                });
    }

    public void detach() {
        view = null;
    }
}
