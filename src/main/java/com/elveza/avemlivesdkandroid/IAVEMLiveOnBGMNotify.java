package com.elveza.avemlivesdkandroid;

/**
 * Hears the background music that a pusher mixes in: its position in milliseconds, its end, and
 * a failure to play it.
 */
public interface IAVEMLiveOnBGMNotify {

    void onBGMPlayProgress(long position);

    void onBGMPlayFinished();

    void onBGMPlayErrorOccured(Exception error);
}
