/*
 * Presenter contract: load a song, clear it, and release on destroy.
 */
package com.elveza.emlive.live.widget.music;

import com.elveza.emlive.sdk.song.model.SongInfo;

interface IMusicPlayPresenter {
    void load(SongInfo song);

    void clearSong();

    void onDestroy();
}
