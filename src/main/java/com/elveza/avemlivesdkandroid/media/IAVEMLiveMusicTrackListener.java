package com.elveza.avemlivesdkandroid.media;

/**
 * Follows a background music track: its position in milliseconds and its end.
 */
public interface IAVEMLiveMusicTrackListener {

    void onMusicPlayProgress(AVEMLiveMusicTrack whichTrack, long timeMs);

    void onMusicPlayFinished(AVEMLiveMusicTrack whichTrack);
}
