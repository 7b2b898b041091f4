package com.elveza.emlive.sdk.song;

public class SongManager {

    public static String getCachePath() {
        return null;
    }
}
