package com.elveza.emlivesdkandroid;

/**
 * The player's settings, also under the name the short-video screen uses.
 */
public class PlayConfig {

    private boolean audioFocusDetect = true;
    private int dnsCacheCount;
    private int dnsCacheValidTime;

    /**
     * When on, the player takes the audio focus while playing and pauses when it loses it.
     */
    public void setAudioFocusDetect(boolean audioFocusDetect) {
        this.audioFocusDetect = audioFocusDetect;
    }

    public boolean isAudioFocusDetect() {
        return audioFocusDetect;
    }

    /**
     * Kept for the caller; the platform player resolves host names itself.
     */
    public void setDnsCacheCount(int dnsCacheCount) {
        this.dnsCacheCount = dnsCacheCount;
    }

    /**
     * Kept for the caller; the platform player resolves host names itself.
     */
    public void setDnsCacheValidTime(int dnsCacheValidTime) {
        this.dnsCacheValidTime = dnsCacheValidTime;
    }
}
