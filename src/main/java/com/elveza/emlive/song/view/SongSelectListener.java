package com.elveza.emlive.song.view;

import com.elveza.emlive.sdk.song.model.SongInfo;

/**
 * Hears a song chosen from a list and the server's answer to the choice.
 */
public interface SongSelectListener {

    void onSongSelected(SongInfo songInfo);

    void onUploadSucceed();

    void onErrorMessage(String msg);

    void logNetworkError();
}
