package com.elveza.avemlivesdkandroid.media;

public interface IAVEMLiveMusicTrackListener {

    void onMusicPlayProgress(AVEMLiveMusicTrack arg0, long arg1);

    void onMusicPlayFinished(AVEMLiveMusicTrack arg0);
}
