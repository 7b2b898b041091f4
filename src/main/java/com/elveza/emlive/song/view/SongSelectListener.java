package com.elveza.emlive.song.view;

import com.elveza.emlive.sdk.song.model.SongInfo;
import com.elveza.emlive.sdk.song.model.SongResultEntity;
import java.util.List;

public interface SongSelectListener {

    void showSongs(List<SongResultEntity> songs, String errorMessage, boolean isLoadMore);

    void onSongSelected(SongInfo songInfo);
}
