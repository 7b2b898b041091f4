/*
 * Callbacks a music playback view gets: play start with lyric path and duration, download
 * progress, loading, failure, replay.
 */
package com.elveza.emlive.live.widget.music;

import android.support.annotation.Nullable;

import com.elveza.emlive.sdk.song.model.SongInfo;

interface IMusicPlayView {

    void onStartPlay(String lrcPath, @Nullable String lyricist, int duration);

    void onDownloadProgressUpdate(int progress);

    void showLoading();

    void onLoadFailed(String msg);

    void replay(SongInfo song);
}
